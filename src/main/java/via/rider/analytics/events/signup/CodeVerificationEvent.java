/*
 * Reports "code_verification" with the result of checking a code. The entered code itself is one
 * of the values, after the flow and before the source, the channel and the two account flags.
 */
package via.rider.analytics.events.signup;

import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.model.VerificationFlow;
import via.rider.analytics.events.AnalyticsEvent;

public class CodeVerificationEvent extends AnalyticsEvent {

    public CodeVerificationEvent(boolean success, boolean triggeredByRider, VerificationFlow flow, String code, String source, VerificationChannel channel, boolean existingUser, boolean hasCredentials) {
        super("code_verification", success, triggeredByRider, flow, code, source, channel, existingUser, hasCredentials);
    }
}

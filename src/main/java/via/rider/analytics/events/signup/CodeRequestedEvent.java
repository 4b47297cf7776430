/*
 * Reports "code_requested" with whether the rider asked for the code, the channel, the flow and
 * the source, in that order.
 */
package via.rider.analytics.events.signup;

import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.model.VerificationFlow;
import via.rider.analytics.events.AnalyticsEvent;

public class CodeRequestedEvent extends AnalyticsEvent {

    public CodeRequestedEvent(boolean triggeredByRider, VerificationChannel channel, VerificationFlow flow, String source) {
        super("code_requested", triggeredByRider, channel, flow, source);
    }
}

/*
 * Reports "phone_verified" with the flow, the source, whether verification succeeded and whether
 * credentials exist.
 */
package via.rider.analytics.events.signup;

import via.rider.model.VerificationFlow;
import via.rider.analytics.events.AnalyticsEvent;

public class PhoneVerifiedEvent extends AnalyticsEvent {

    public PhoneVerifiedEvent(VerificationFlow flow, String source, boolean success, boolean hasCredentials) {
        super("phone_verified", flow, source, success, hasCredentials);
    }
}

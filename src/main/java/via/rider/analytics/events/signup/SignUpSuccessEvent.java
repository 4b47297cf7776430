/*
 * Reports "signup_success" either with no values or with the payment provider as its one value.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class SignUpSuccessEvent extends AnalyticsEvent {

    public SignUpSuccessEvent() {
        super("signup_success");
    }

    public SignUpSuccessEvent(String paymentProvider) {
        super("signup_success", paymentProvider);
    }
}

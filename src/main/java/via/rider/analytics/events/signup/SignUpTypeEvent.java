/*
 * Reports "signup_type" with the sign-up type as its only value.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class SignUpTypeEvent extends AnalyticsEvent {

    public SignUpTypeEvent(String signUpType) {
        super("signup_type", signUpType);
    }
}

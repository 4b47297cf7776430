/*
 * Reports "signup_screen" with the profile-deeplink flag, the source and the login origin.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class SignUpScreenEvent extends AnalyticsEvent {

    public SignUpScreenEvent(boolean hasProfileDeeplink, String source, SignUpScreen.LoginOrigin origin) {
        super("signup_screen", hasProfileDeeplink, source, origin);
    }
}

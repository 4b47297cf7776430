/*
 * Reports "login" with the new-user flag, method, provider, device details and screen, in that
 * order.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class LoginEvent extends AnalyticsEvent {

    public LoginEvent(boolean newUser, String method, String provider, String deviceDetails, String screen) {
        super("login", newUser, method, provider, deviceDetails, screen);
    }
}

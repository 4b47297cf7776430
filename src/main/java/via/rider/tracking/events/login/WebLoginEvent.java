/*
 * Analytics event named "web_login" that passes email, message and login type to AnalyticsEvent.
 */
package via.rider.tracking.events.login;

import via.rider.analytics.events.AnalyticsEvent;

public class WebLoginEvent extends AnalyticsEvent {

    public WebLoginEvent(String email, String wavMessage, String loginType) {
        super("web_login", email, wavMessage, loginType);
    }
}

/*
 * Reports "go_to_login" with the source as its only value.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class GoToLoginEvent extends AnalyticsEvent {

    public GoToLoginEvent(String source) {
        super("go_to_login", source);
    }
}

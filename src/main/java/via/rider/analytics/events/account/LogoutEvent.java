/*
 * Reports "logout" with no values, so it prints as "logout[]".
 */
package via.rider.analytics.events.account;

import via.rider.analytics.events.AnalyticsEvent;

/** The rider tapped log out. */
public class LogoutEvent extends AnalyticsEvent {
    public LogoutEvent() {
        super("logout");
    }
}

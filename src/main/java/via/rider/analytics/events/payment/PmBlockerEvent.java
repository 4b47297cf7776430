/*
 * Reports "PmBlockerEvent"; the name argument is sent as a value, not as the event's name.
 */
package via.rider.analytics.events.payment;

import via.rider.analytics.events.AnalyticsEvent;

public class PmBlockerEvent extends AnalyticsEvent {

    public PmBlockerEvent(String name, String reason, String errorCode, String source) {
        super("PmBlockerEvent", name, reason, errorCode, source);
    }
}

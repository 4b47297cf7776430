/*
 * Reports "PmBlockerResultEvent" with the same four values as PmBlockerEvent, followed by the
 * button tapped and the result.
 */
package via.rider.analytics.events.payment;

import via.rider.analytics.events.AnalyticsEvent;

public class PmBlockerResultEvent extends AnalyticsEvent {

    public PmBlockerResultEvent(String name, String reason, String errorCode, String source, String button, String result) {
        super("PmBlockerResultEvent", name, reason, errorCode, source, button, result);
    }
}

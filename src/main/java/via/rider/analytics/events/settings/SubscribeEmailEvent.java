/*
 * Reports "subscribe_email" with the switch state first and the sign-up flag second.
 */
package via.rider.analytics.events.settings;

import via.rider.analytics.events.AnalyticsEvent;

/** A setting switch changed: whether it is on, and whether it is the sign-up form's. */
public class SubscribeEmailEvent extends AnalyticsEvent {
    public SubscribeEmailEvent(boolean checked, boolean signUp) {
        super("subscribe_email", checked, signUp);
    }
}

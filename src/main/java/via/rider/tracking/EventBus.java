/*
 * Eagerly created singleton whose post only writes the event's toString to the debug log; nothing
 * is queued or delivered to subscribers.
 */
package via.rider.tracking;

import via.rider.infra.logging.ViaLogger;

/** Takes the app's analytics events (logged here; no analytics service is reached). */
public class EventBus {
    private static final ViaLogger logger = ViaLogger.getLogger(EventBus.class);
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        logger.debug("Analytics event " + event);
    }
}

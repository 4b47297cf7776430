/*
 * Static entry points that format analytics events into debug log lines. Every overload with
 * properties funnels into the three-argument logCustomProperty. Events given only a key and value
 * default to the Transaction type.
 */
package via.rider.infra.analytics;

import com.mparticle.MParticle;

import java.util.Collections;
import java.util.Map;

import via.rider.infra.logging.ViaLogger;

/** Reports analytics events (logged here; no analytics service is reached). */
public class AnalyticsLogger {
    private static final ViaLogger logger = ViaLogger.getLogger(AnalyticsLogger.class);

    public static void logCustomEvent(String name) {
        logger.debug("Analytics " + name);
    }

    public static void logCustomEvent(String name, MParticle.EventType type, Map<String, String> properties) {
        logCustomProperty(name, type, properties);
    }

    public static void logCustomProperty(String name, String key, String value) {
        // Transaction is the event type used when the caller gives none.
        logCustomProperty(name, key, value, MParticle.EventType.Transaction);
    }

    public static void logCustomProperty(String name, String key, String value, MParticle.EventType type) {
        // Wraps the one pair in an immutable single-entry map, so a key "plan" and value "x"
        // prints as {plan=x}.
        logCustomProperty(name, type, Collections.singletonMap(key, value));
    }

    public static void logCustomProperty(String name, MParticle.EventType type, Map<String, String> properties) {
        // For example, name "Buy" with type Transaction and {plan=x} logs "Analytics Transaction
        // Buy {plan=x}".
        logger.debug("Analytics " + type + " " + name + " " + properties);
    }
}

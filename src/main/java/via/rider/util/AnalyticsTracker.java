/*
 * Each tracked interaction becomes a single debug line, "Analytics <type> <name>", written through
 * the class's shared logger.
 */
package via.rider.util;

import core.events.analytics.api.model.InteractionType;

import via.rider.infra.logging.ViaLogger;

/** Reports user interactions to analytics (logged here; no analytics service is reached). */
public class AnalyticsTracker {
    private static final ViaLogger logger = ViaLogger.getLogger(AnalyticsTracker.class);

    public static void track(InteractionType type, String name) {
        logger.debug("Analytics " + type + " " + name);
    }
}

/*
 * Sends non-fatal problems to the class logger. Exceptions go out at error level with their stack,
 * and notes go out at info level.
 */
package via.rider.infra;

import via.rider.infra.logging.ViaLogger;

/** Keeps exceptions the app caught and went on from; here they go to the log. */
public class CrashReporter {
    private static final ViaLogger logger = ViaLogger.getLogger(CrashReporter.class);

    public void logException(Throwable throwable) {
        logger.error("Caught exception", throwable);
    }

    /** A note on the way to a possible crash; level 1 is the least severe. */
    public void logMessage(int level, String tag, String message) {
        // For example, logMessage(2, "Pay", "retry") writes "[2] Pay: retry".
        logger.info("[" + level + "] " + tag + ": " + message);
    }
}

package via.rider.infra;

import via.rider.infra.logging.ViaLogger;

/** Keeps exceptions the app caught and went on from; here they go to the log. */
public class CrashReporter {
    private static final ViaLogger logger = ViaLogger.getLogger(CrashReporter.class);

    public void logException(Throwable throwable) {
        logger.error("Caught exception", throwable);
    }
}

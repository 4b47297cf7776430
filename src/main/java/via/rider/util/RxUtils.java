package via.rider.util;

import f.b.u;

import java.util.concurrent.TimeUnit;

import via.rider.infra.logging.ViaLogger;

/** Helpers for the Rx chains of the payment engine. */
public class RxUtils {

    /** Logs a step's outcome: its value, or its error. */
    public static void logResult(ViaLogger logger, String method, String name, Object value, Throwable error) {
        if (error != null) {
            logger.error(method + ": " + name + " failed", error);
        } else {
            logger.debug(method + ": " + name + " = " + value);
        }
    }

    /** The source's value, or the fallback when it fails or does not answer within the timeout. */
    public static <T> u<T> withTimeout(u<T> source, T fallback, Long timeout, TimeUnit unit) {
        return source.a(timeout, unit).e(error -> fallback);
    }
}

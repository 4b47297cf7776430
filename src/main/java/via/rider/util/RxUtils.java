/*
 * Helpers for Rx Single chains: a log line for a step's result, and a timeout that swaps failure
 * for a fallback value.
 */
package via.rider.util;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import via.rider.infra.logging.ViaLogger;

/** Helpers for the Rx chains of the payment engine. */
public class RxUtils {

    /** Logs a step's outcome: its value, or its error. */
    public static void logResult(ViaLogger logger, String method, String name, Object value, Throwable error) {
        if (error != null) {
            // An error wins: with a non-null error the value is not logged.
            logger.error(method + ": " + name + " failed", error);
        } else {
            logger.debug(method + ": " + name + " = " + value);
        }
    }

    /** The source's value, or the fallback when it fails or does not answer within the timeout (timed out on the main thread). */
    public static <T> Single<T> withTimeout(Single<T> source, T fallback, Long timeout, TimeUnit unit) {
        // The timeout is scheduled through a main-looper Handler; onErrorReturn comes after
        // timeout, so both a timeout and an earlier error of the source yield fallback.
        return source.timeout(timeout, unit, Schedulers.from(new Handler(Looper.getMainLooper())::post)).onErrorReturn(error -> fallback);
    }
}

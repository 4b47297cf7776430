/*
 * Posts runnables, after a delay in milliseconds, to one Handler on the main looper, created when
 * the class loads.
 */
package via.rider.infra.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class ActivityUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void scheduleOnMainThread(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}

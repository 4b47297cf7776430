/*
 * Thin wrapper over android.util.Log that fixes the tag once, from the simple name of the class
 * passed to getLogger, and forwards each level to the matching Log call.
 */
package via.rider.infra.logging;

import android.util.Log;

/** The app's logger: Android's log under the class's simple name. */
public class ViaLogger {
    private final String tag;

    private ViaLogger(String tag) {
        this.tag = tag;
    }

    public static ViaLogger getLogger(Class<?> clazz) {
        // Each call makes a new logger, and an anonymous class has an empty simple name.
        return new ViaLogger(clazz.getSimpleName());
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warning(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}

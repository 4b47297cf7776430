/*
 * Tells whether the app's request executor still has a thread busy, by casting APIManager's
 * executor to ThreadPoolExecutor.
 */
package via.rider.infra.frontend;

import java.util.concurrent.ThreadPoolExecutor;

/** What tests ask of the app's request thread pool. */
public final class Requests {
    private Requests() {
    }

    /** Whether a request is still on its way (its answer not yet posted to the main thread). */
    public static boolean running() {
        return ((ThreadPoolExecutor) APIManager.getInstance().getExecutor()).getActiveCount() > 0;
    }
}

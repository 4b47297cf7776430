package via.rider;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import via.rider.infra.frontend.APIManager;

/** Starts the backend stand-in in-process for a test and points the app at it. Use as a JUnit @Rule. */
public class TestBackend extends ExternalResource {
    public final BackendServer server = new BackendServer();

    @Override
    protected void before() throws Throwable {
        server.start(0);
        APIManager.getInstance().setBaseUrl(server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        APIManager.getInstance().setBaseUrl(null);
    }

    /** Runs the main looper until the condition holds (a request's answer has been delivered), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}

package via.rider;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import via.rider.frontend.response.UserSession;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.frontend.Requests;

/** Starts the backend stand-in in-process for a test and points the app at it. Use as a JUnit @Rule. */
public class TestBackend extends ExternalResource {
    public final BackendServer server = new BackendServer();
    /**
     * Controllers in the order their screens were started; after() closes them in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // The base URL is read only after start, because it depends on where the server listens.
        server.start(0);
        APIManager.getInstance().setBaseUrl(server.getBaseUrl());
    }

    @Override
    protected void after() {
        // An answer still on its way is delivered in this test, not in the next test's set-up.
        idleUntil(() -> !Requests.running());
        // Screens close newest first, the way a back stack unwinds, and all of them close before
        // the server stops.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        server.stop();
        // Clearing the URL keeps a later test that runs without this rule from sending requests to
        // the stopped server.
        APIManager.getInstance().setBaseUrl(null);
    }

    /**
     * Starts the screen (created, resumed, visible); it is destroyed after the test, so no screen keeps its
     * app-level subscriptions (EventBus, heartbeats) into later tests.
     */
    public <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume to visible, so its first
        // requests are already sent when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /**
     * Shortcut that returns the activity itself; the controller is still recorded, so the screen
     * is closed after the test.
     */
    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Puts the stand-in's session of the rider into the app, as a login does. */
    public void loadSession(String sessionId) throws Exception {
        ViaRiderApplication.getInstance().getSessionManager().setUserSession(APIManager.getInstance().getMapper()
                .treeToValue(server.payments.sessionJson(sessionId), UserSession.class));
    }

    /** Runs the main looper until the condition holds (a request's answer has been delivered), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time: at 10 ms a pass, it allows about a
        // thousand checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            // Runs the tasks already posted to the main looper, including any answer delivered
            // since the last pass.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the method returns without the final idle
                // and without failing, so the caller's next assertion decides the test.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last pass runs the work that the delivery which made the condition true has posted.
        ShadowLooper.idleMainLooper();
    }
}

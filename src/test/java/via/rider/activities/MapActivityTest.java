/*
 * Exercises MapActivity under Robolectric for a signed-in rider: the map opens at a start point
 * from the intent or at the device's location, loads the service area, turns the camera centre
 * into a pickup or dropoff address and requests proposals. setUp grants location permissions,
 * signs in through Screens and registers EventRecorder on the app's event bus, so that address-bar
 * clicks land in events; tearDown unregisters it so no recorder outlives its test. open waits
 * until the map controller exists, the map is ready and the service bounds are loaded before a
 * test acts. Location, connectivity and time are driven through Robolectric shadows and
 * ShadowLooper, and the layout checks compare window rectangles from rectOf.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.controllers.PickupDropoffPresenter;
import via.rider.eventbus.event.PickupClickEvent;
import via.rider.eventbus.event.ResetEvent;
import via.rider.fragments.ViaMapFragment;
import via.rider.frontend.entity.verification.EmailVerificationStatus;
import via.rider.infra.utils.ObjectUtils;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * The fixed points lie inside the loaded service area, and tests compare camera targets to
     * them with equals, so every expected move must land exactly on one of them.
     */
    private static final LatLng PARADEPLATZ = new LatLng(47.3697, 8.5391);
    private static final LatLng BELLEVUE = new LatLng(47.3667, 8.5451);
    private static final LatLng KUNSTHAUS = new LatLng(47.3703, 8.5481);
    /**
     * The tests that move the camera to these same coordinates expect the whitelist label "Zürich
     * HB, Bahnhofplatz meeting point" instead of a looked-up address.
     */
    private static final LatLng ZURICH_HB = new LatLng(47.3779, 8.5403);

    @Rule
    public TestBackend backend = new TestBackend();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared by EventRecorder and the assertions; a new list comes with each test instance, so
     * entries never carry over between tests.
     */
    private final List<Object> events = new ArrayList<>();

    public class EventRecorder {
        @Subscribe
        public void onPickupClick(PickupClickEvent event) {
            events.add(event.getPickupState());
        }

        @Subscribe
        public void onDropoffClick(PickupDropoffPresenter.DropoffState state) {
            events.add(state);
        }

        @Subscribe
        public void onReset(ResetEvent event) {
            events.add("reset");
        }
    }

    private final EventRecorder recorder = new EventRecorder();

    @Before
    public void setUp() {
        // Permissions are granted before any map opens, so the activity may read the device
        // location set by setDeviceLocation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stored credentials come from here; withoutStoredCredentialsTheMapSendsTheRiderToLogIn
        // clears them again to test the redirect.
        Screens.signIn(backend);
        // Registered before any activity starts, so even the first bar clicks are recorded.
        ViaRiderApplication.getInstance().getEventBus().register(recorder);
    }

    @After
    public void tearDown() {
        ViaRiderApplication.getInstance().getEventBus().unregister(recorder);
    }

    /**
     * Enables GPS and sets a last-known fix at the point, stamped with the current time; the
     * Location is returned so a test can also push it as a live update through simulateLocation.
     */
    private Location setDeviceLocation(LatLng point) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    private MapActivity open(Intent intent) {
        MapActivity activity = backend.launch(MapActivity.class, intent);
        // All three conditions must hold: the controller and a ready map for camera calls, and
        // non-empty service bounds for isLocationInServiceArea and the proposal requests.
        TestBackend.idleUntil(() -> activity.getGoogleMapController() != null && activity.mapReady
                && !activity.getGoogleMapController().isServiceBoundsEmpty());
        return activity;
    }

    private static String pickupText(MapActivity activity) {
        return Screens.text(activity, R.id.etPickupAddress);
    }

    private static LatLng cameraTarget(MapActivity activity) {
        return activity.getGoogleMapController().getCameraPosition().target;
    }

    @Test
    public void opensAtTheStartLocationWithTheServiceAreaLoadedAndShowsTheWelcome() {
        // Screens.mapAt builds an intent that starts the camera at the point; the welcome extra is
        // expected to queue a dialog.
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ)
                .putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", "Welcome aboard"));

        assertEquals(PARADEPLATZ, cameraTarget(activity));
        assertTrue(activity.isLocationInServiceArea(PARADEPLATZ));
        // A point well away from the city centre must test outside the area, proving bounds were
        // loaded and not just any point accepted.
        assertFalse(activity.isLocationInServiceArea(new LatLng(47.50, 8.72)));
        // The address comes from an asynchronous lookup, so the test polls until the text changes.
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Paradeplatz"));
        // peek reads the head of the dialog queue without removing it.
        assertEquals("Welcome aboard", Screens.message(activity.getDialogQueue().peek()));
    }

    @Test
    public void opensAtTheDeviceLocationWithoutExtras() {
        // With no start extras, the camera falls back to the device's last known location set
        // here.
        setDeviceLocation(BELLEVUE);
        MapActivity activity = open(new Intent(app, MapActivity.class));

        assertEquals(BELLEVUE, cameraTarget(activity));
    }

    @Test
    public void aRecreatedMapScreenKeepsOneMap() {
        ActivityController<MapActivity> screen = backend.start(MapActivity.class, Screens.mapAt(PARADEPLATZ));
        // recreate destroys and rebuilds the activity as a configuration change does; the restored
        // fragments and the new onCreate must not leave two ViaMapFragment instances.
        screen.recreate();
        MapActivity activity = screen.get();
        TestBackend.idleUntil(() -> activity.mapReady && !activity.getGoogleMapController().isServiceBoundsEmpty());

        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ViaMapFragment).count());
        assertEquals(PARADEPLATZ, cameraTarget(activity));
    }

    @Test
    public void aFailedServiceAreaRequestKeepsNoListenerWaitingSoTheNextOneIsSent() {
        AtomicInteger asked = new AtomicInteger();
        // Every call fails with 503 and is counted; the launch itself makes the first one, so
        // asked reaches 1 once the map is ready.
        backend.server.route("/service_bounds", call -> {
            asked.incrementAndGet();
            throw new BackendServer.BackendError(503, "ServerError", "The service area is not available.");
        });
        MapActivity activity = backend.launch(MapActivity.class, Screens.mapAt(PARADEPLATZ));
        TestBackend.idleUntil(() -> activity.mapReady && asked.get() == 1);

        activity.requestServiceBounds(bounds -> { }, false, null);
        // A failed request must remove its listener; an empty pending list here shows the failure
        // cleared it.
        TestBackend.idleUntil(() -> activity.getPendingServiceBoundsListeners().isEmpty());
        activity.requestServiceBounds(bounds -> { }, false, null);
        // asked counts 1 for the launch and 2 for the first explicit request, so reaching 3 proves
        // the second request still went to the server instead of waiting behind a stale listener.
        TestBackend.idleUntil(() -> asked.get() == 3);
    }

    @Test
    public void movingTheCameraShowsTheCentresAddressAndAWhitelistLabelWins() {
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));

        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(BELLEVUE));
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Bellevue"));

        // These are ZURICH_HB's coordinates; a single idle is enough because the whitelist label
        // is expected at once, with no address lookup to wait for.
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.3779, 8.5403)));
        ShadowLooper.idleMainLooper();
        assertEquals("Zürich HB, Bahnhofplatz meeting point", pickupText(activity));
    }

    @Test
    public void withoutStoredCredentialsTheMapSendsTheRiderToLogIn() {
        // Emptying the "credentials" preferences drops the stored session, so the map starts
        // LoginPhoneActivity instead of showing itself.
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().clear().commit();
        MapActivity activity = backend.launch(MapActivity.class, Screens.mapAt(PARADEPLATZ));
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds Wi-Fi network info that is connected or disconnected; the broadcast lets the
        // app's receivers notice the change, and idling delivers it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addressMissedOfflineIsLookedUpWhenTheNetworkIsBack() {
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Paradeplatz"));

        setOnline(false);
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(BELLEVUE));
        ShadowLooper.idleMainLooper();
        // While offline the camera move leaves the previous address in place rather than clearing
        // it.
        assertTrue(pickupText(activity).startsWith("Paradeplatz"));

        setOnline(true);
        // Coming back online must look up the address the move missed, with no further camera
        // movement.
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Bellevue"));
    }

    @Test
    public void currentLocationButtonMovesTheCameraToTheDevice() {
        setDeviceLocation(BELLEVUE);
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        // The current-location button appears only once a device location is known, so the click
        // waits for it.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.ivCurrentLocation).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.ivCurrentLocation).performClick();
        // A full second lets the animated camera move finish before its target is read.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(BELLEVUE, cameraTarget(activity));
    }

    @Test
    public void addressBarsPostTheirEventsAndSetClearAndResetChangeThem() {
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        PickupDropoffPresenter presenter = activity.getPickupDropoffPresenter();

        activity.findViewById(R.id.pickupBar).performClick();
        activity.findViewById(R.id.dropoffBar).performClick();
        // With nothing chosen yet, the two clicks post PICKUP_NOT_SET and then DROPOFF_NOT_SET, in
        // that order.
        assertEquals(List.of(PickupDropoffPresenter.PickupState.PICKUP_NOT_SET,
                PickupDropoffPresenter.DropoffState.DROPOFF_NOT_SET), events);

        presenter.setPickupState(PickupDropoffPresenter.PickupState.PICKUP_SET);
        presenter.setDropoffAddress("Kunsthaus, Heimplatz 1");
        presenter.setDropoffState(PickupDropoffPresenter.DropoffState.DROPOFF_SET);
        assertEquals("Kunsthaus, Heimplatz 1", presenter.getDropoffAddress());
        assertTrue(presenter.isDropoffSet());

        ArrayList<Address> recent = new ArrayList<>();
        recent.add(new Address(Locale.US));
        recent.get(0).setAddressLine(0, "Central");
        // The current dropoff goes to the head of the list, and all lines are saved joined by "\n"
        // under "recent_dropoff": ["Central"] becomes "Kunsthaus, Heimplatz 1\nCentral".
        presenter.updateRecentAddresses(recent);
        assertEquals("Kunsthaus, Heimplatz 1", recent.get(0).getAddressLine(0));
        assertEquals("Kunsthaus, Heimplatz 1\nCentral", app.getSharedPreferences("searched_addresses", 0)
                .getString("recent_dropoff", null));

        presenter.clearView();
        assertEquals("", presenter.getDropoffAddress());

        // The reset hides the dropoff bar, returns the pickup to PICKUP_NOT_SET and posts a
        // ResetEvent, which must be the last event recorded.
        presenter.resetPickupAndDropoff();
        assertEquals(View.GONE, activity.findViewById(R.id.dropoffBar).getVisibility());
        assertEquals(PickupDropoffPresenter.PickupState.PICKUP_NOT_SET, presenter.getPickupState());
        assertEquals("reset", events.get(events.size() - 1));
    }

    @Test
    public void afterSignUpWithoutALocationTheMapTakesTheFirstFixAndTheEmailWarningGoesOnceVerified() throws Exception {
        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        signUp.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = backend.launch(EnterVerificationCodeActivity.class, Screens.awaitStarted(signUp));
        Screens.enterCode(backend, code, "+12125550100");
        Intent mapIntent = Screens.awaitStarted(code);
        // Sign-up passes no location extra, so the map has no start point and must wait for the
        // first location fix.
        assertFalse(mapIntent.hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT"));
        MapActivity activity = open(mapIntent);
        assertEquals("Please verify dana@rider.example with the link we sent there.",
                Screens.text(activity, R.id.tvEmailVerificationWarning));

        // setDeviceLocation returns the fix it stored, and simulateLocation delivers that same fix
        // as a live update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(setDeviceLocation(PARADEPLATZ));
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Paradeplatz"));
        assertEquals(PARADEPLATZ, cameraTarget(activity));

        // Opening the backend's verification link marks the email verified on the server; the app
        // learns of it only through the refresh button.
        new java.net.URL(backend.server.profile.settings(backend.server.auth.findByEmail("dana@rider.example").id)
                .verificationLink).openStream().close();
        activity.findViewById(R.id.btnRefreshEmail).performClick();
        TestBackend.idleUntil(() -> EmailVerificationStatus.VERIFIED == ObjectUtils.resolveOrNull(() -> ViaRiderApplication
                .getInstance().getSessionManager().getUserSession().getRiderAccount().getEmailVerificationState().getState()));
        // The extra second lets the warning panel hide after the session reports VERIFIED.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.llEmailVerification).getVisibility());
    }

    @Test
    public void tappingTheSetPickupGoesBackToChoosingIt() {
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Paradeplatz"));
        showProposalsToBellevue(activity);

        // Tapping a set pickup reopens it for choosing: the dropoff bar hides, its text returns to
        // "Dropoff location", the proposals close and the camera goes back to the pickup.
        activity.findViewById(R.id.pickupBar).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dropoffBar).getVisibility());
        assertEquals("Dropoff location", dropoffText(activity));
        assertEquals(View.GONE, activity.getProposalView().getVisibility());
        assertEquals(PARADEPLATZ, cameraTarget(activity));

        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(BELLEVUE));
        TestBackend.idleUntil(() -> pickupText(activity).startsWith("Bellevue"));
        // After a new pickup at BELLEVUE, a second tap confirms it and brings the dropoff bar
        // back.
        activity.findViewById(R.id.pickupBar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dropoffBar).getVisibility());
    }

    @Test
    public void theMapsButtonsShowWholeApartAndAboveTheProposals() {
        setDeviceLocation(BELLEVUE);
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        ShadowLooper.idleMainLooper();
        // Checked once before proposals, with BELLEVUE as device location so the current-location
        // button shows, and again after them, when the proposal view also takes space.
        assertButtonsWholeAndApart(activity);

        showProposalsToBellevue(activity);
        assertButtonsWholeAndApart(activity);
        assertWhole(activity.findViewById(R.id.confirm_proposal_button));
    }

    @Test
    public void aMeetingPointChosenAsTheDropoffIsTheDropoffAndBringsProposals() {
        MapActivity activity = open(Screens.mapAt(KUNSTHAUS));
        TestBackend.idleUntil(() -> !pickupText(activity).isEmpty());
        String pickup = pickupText(activity);
        // This click fixes the pickup and starts choosing the dropoff, so the camera move that
        // follows sets the dropoff, not the pickup.
        activity.findViewById(R.id.dropoffBar).performClick();
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(ZURICH_HB));
        ShadowLooper.idleMainLooper();

        assertEquals("Zürich HB, Bahnhofplatz meeting point", dropoffText(activity));
        assertEquals(pickup, pickupText(activity));
        // A second click confirms the meeting point as dropoff, which must lead to proposals.
        activity.findViewById(R.id.dropoffBar).performClick();
        TestBackend.idleUntil(() -> activity.getProposalView().isProposalsContainerVisible());

        // Once proposals show, moving onto the meeting point again must leave the pickup
        // untouched.
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.3779, 8.5403)));
        ShadowLooper.idleMainLooper();
        assertEquals(pickup, pickupText(activity));
    }

    @Test
    public void theZoomButtonShowsJustAboveTheProposalsAndMovesTheCamera() {
        MapActivity activity = open(Screens.mapAt(KUNSTHAUS));
        TestBackend.idleUntil(() -> !pickupText(activity).isEmpty());
        showProposalsToBellevue(activity);
        View zoom = activity.findViewById(R.id.btnProposalZoom);
        View arrow = activity.findViewById(R.id.rvScrollIndicator);
        // The first arrow click changes the drawer so that the zoom button cannot take a tap; the
        // unchanged camera after the tap shows the touch did not reach it.
        arrow.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        LatLng before = cameraTarget(activity);
        tap(activity, rectOf(zoom));
        assertEquals(before, cameraTarget(activity));
        arrow.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Rect button = assertWhole(zoom);
        int drawerTop = rectOf(activity.findViewById(R.id.bottom_sheet)).top;
        // The button must sit on or above the drawer's top edge and less than 16 px above it: with
        // the drawer top at 1000, its bottom lies in 985..1000.
        assertTrue(button.bottom <= drawerTop && button.bottom > drawerTop - 16);
        tap(activity, button);
        // Taps alternate targets: the first centres on the pickup; the second on the midpoint of
        // pickup and dropoff, here (47.3685, 8.5466) from KUNSTHAUS and BELLEVUE.
        assertEquals(KUNSTHAUS, cameraTarget(activity));
        tap(activity, button);
        assertEquals(new LatLng((KUNSTHAUS.latitude + BELLEVUE.latitude) / 2, (KUNSTHAUS.longitude + BELLEVUE.longitude) / 2),
                cameraTarget(activity));
    }

    /** The profile, invite and location buttons lie whole in the window, none over another or the proposals. */
    private static void assertButtonsWholeAndApart(MapActivity activity) {
        // Starts with the proposal view, when shown, so every button is checked against it as well
        // as against the buttons before it.
        List<Rect> taken = new ArrayList<>();
        if (activity.getProposalView().getVisibility() == View.VISIBLE) {
            taken.add(rectOf(activity.getProposalView()));
        }
        for (int id : new int[]{R.id.btnProfile, R.id.btnReferral, R.id.ivCurrentLocation}) {
            Rect button = assertWhole(activity.findViewById(id));
            for (Rect other : taken) {
                assertFalse(Rect.intersects(button, other));
            }
            // Adding each checked button makes the test pairwise: the third button is compared
            // with the first two and the proposals.
            taken.add(button);
        }
    }

    /** Fixes the pickup, chooses Bellevue as the dropoff and waits for its proposals. */
    private static void showProposalsToBellevue(MapActivity activity) {
        // The first click fixes the pickup and starts the dropoff choice; the second, after the
        // address arrives, confirms it and triggers the proposal request.
        activity.findViewById(R.id.dropoffBar).performClick();
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(BELLEVUE));
        TestBackend.idleUntil(() -> dropoffText(activity).startsWith("Bellevue"));
        activity.findViewById(R.id.dropoffBar).performClick();
        TestBackend.idleUntil(() -> activity.getProposalView().isProposalsContainerVisible());
    }

    /** The view has a size and lies whole in the window; its rectangle there. */
    private static Rect assertWhole(View view) {
        Rect whole = rectOf(view);
        Rect visible = new Rect();
        // Non-zero height rules out a collapsed view, and a visible rectangle equal to the full
        // one means no part is clipped by the window or a parent.
        assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(visible) && visible.equals(whole));
        return whole;
    }

    /** A finger's tap at the middle of the rectangle, given to the window as the screen would. */
    private static void tap(MapActivity activity, Rect at) {
        // Both events share one timestamp and go to the decor view, so the window routes them like
        // a real touch, reaching whichever view lies on top at the centre.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.centerX(), at.centerY(), 0));
        }
        // Idling runs the click handlers and any camera update they post before the caller reads
        // the result.
        ShadowLooper.idleMainLooper();
    }

    private static Rect rectOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the top-left corner plus the view's size; views are compared with
        // each other only in these coordinates.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String dropoffText(MapActivity activity) {
        return Screens.text(activity, R.id.etDropoffAddress);
    }

    @Test
    public void refreshingTheEmailWarningGivesUpAfterFiveSeconds() {
        MapActivity activity = open(Screens.mapAt(PARADEPLATZ));
        activity.getPickupDropoffPresenter().setEmailVerificationWarning("Please verify your email");
        View refresh = activity.findViewById(R.id.btnRefreshEmail);
        // With no user session the refresh cannot complete, so only the time limit can enable the
        // button again.
        ViaRiderApplication.getInstance().getSessionManager().setUserSession(null);

        refresh.performClick();
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(refresh.isEnabled());
        // The button is still disabled at 4 s and enabled by 6 s, placing the limit between the
        // two; the warning stays visible because nothing was verified.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(refresh.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmailVerification).getVisibility());
    }
}

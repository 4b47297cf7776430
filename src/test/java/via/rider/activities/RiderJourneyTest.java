/*
 * Drives one rider end to end under Robolectric against the TestBackend rule. It submits the
 * sign-up form, enters the code the backend issued, takes the pickup from a faked GPS fix and the
 * dropoff from a camera move, confirms a proposal and waits out the driver search. Robolectric
 * only records the activities an activity starts, so each next screen is launched by hand from the
 * intent the previous one started. Every wait goes through TestBackend.idleUntil. The final checks
 * read the backend's own records as well as the screen.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.text;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import via.rider.TestBackend;
import zurich.pikmi.R;

/** A new rider, as the start command's app meets them: sign-up, code, map, a booked ride with a driver. */
@RunWith(RobolectricTestRunner.class)
public class RiderJourneyTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * TestBackend.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void newRiderSignsUpAndBooksARideThatGetsADriver() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.3697);
        here.setLongitude(8.5391);
        // The provider is enabled and given a last known fix before any screen opens, so the fix
        // is already in place whenever a screen later asks the location manager.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        signUp.findViewById(R.id.toolbar_button).performClick();
        // awaitStarted idles until sign-up has started its next screen after the submit; that
        // intent is then launched as the code screen.
        EnterVerificationCodeActivity code = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(signUp));
        Screens.enterCode(backend, code, "+12125550100");

        MapActivity map = backend.launch(MapActivity.class, awaitStarted(code));
        // The pickup text is filled in asynchronously, so the test idles until it shows the
        // expected place instead of reading it at once.
        TestBackend.idleUntil(() -> text(map, R.id.etPickupAddress).startsWith("Paradeplatz"));
        // The dropoff bar is clicked twice: once before the camera move, and again only after the
        // dropoff address has resolved. Only after the second click does the test wait for the
        // proposals container.
        map.findViewById(R.id.dropoffBar).performClick();
        map.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.3667, 8.5451)));
        TestBackend.idleUntil(() -> text(map, R.id.etDropoffAddress).startsWith("Bellevue"));
        map.findViewById(R.id.dropoffBar).performClick();
        TestBackend.idleUntil(() -> map.getProposalView().isProposalsContainerVisible());

        // After the proposal is confirmed, next is pressed twice. By then the driver search has
        // already been started, so getNextStartedActivity is read directly instead of waiting
        // through awaitStarted.
        map.findViewById(R.id.confirm_proposal_button).performClick();
        map.findViewById(R.id.btnNext).performClick();
        map.findViewById(R.id.btnNext).performClick();
        SearchingForDriverActivity waiting = backend.launch(SearchingForDriverActivity.class,
                shadowOf(map).getNextStartedActivity());
        // Each pass also advances the main looper by one second, so work the waiting screen has
        // delayed gets to run. The loop ends once that screen finishes itself.
        TestBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return waiting.isFinishing();
        });

        // RESULT_OK on the finished search screen, a stored ride and a stored account together
        // show that every step reached the backend.
        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        assertFalse(backend.server.rides.rides.isEmpty());
        assertEquals("dana@rider.example", backend.server.auth.findByEmail("dana@rider.example").email);
    }
}

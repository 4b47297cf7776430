package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.AuthScreens.awaitStarted;
import static via.rider.activities.AuthScreens.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import via.rider.TestBackend;
import zurich.pikmi.R;

/** A new rider, as the start command's app meets them: sign-up, code, map, a booked ride with a driver. */
@RunWith(RobolectricTestRunner.class)
public class RiderJourneyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newRiderSignsUpAndBooksARideThatGetsADriver() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.3697);
        here.setLongitude(8.5391);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.first_name, "Dana");
        type(signUp, R.id.last_name, "Levi");
        type(signUp, R.id.etEmail, "dana@rider.example");
        type(signUp, R.id.etPassword, "secret12");
        type(signUp, R.id.cell_phone, "2125550100");
        signUp.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class,
                awaitStarted(signUp)).setup().get();
        ((EditText) ((ViewGroup) code.findViewById(R.id.inputCodeView)).getChildAt(0))
                .setText(backend.server.auth.codeFor("+12125550100"));

        ActivityController<MapActivity> mapScreen = Robolectric.buildActivity(MapActivity.class, awaitStarted(code)).setup();
        MapActivity map = mapScreen.get();
        TestBackend.idleUntil(() -> text(map, R.id.etPickupAddress).startsWith("Paradeplatz"));
        map.findViewById(R.id.dropoffBar).performClick();
        map.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.3667, 8.5451)));
        TestBackend.idleUntil(() -> text(map, R.id.etDropoffAddress).startsWith("Bellevue"));
        map.findViewById(R.id.dropoffBar).performClick();
        TestBackend.idleUntil(() -> map.getProposalView().isProposalsContainerVisible());

        map.findViewById(R.id.confirm_proposal_button).performClick();
        map.findViewById(R.id.btnNext).performClick();
        map.findViewById(R.id.btnNext).performClick();
        Intent waitingIntent = shadowOf(map).getNextStartedActivity();
        ActivityController<SearchingForDriverActivity> waitingScreen =
                Robolectric.buildActivity(SearchingForDriverActivity.class, waitingIntent).setup();
        SearchingForDriverActivity waiting = waitingScreen.get();
        TestBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return waiting.isFinishing();
        });

        assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
        assertFalse(backend.server.rides.rides.isEmpty());
        assertEquals("dana@rider.example", backend.server.auth.findByEmail("dana@rider.example").email);
        waitingScreen.pause().stop().destroy();
        mapScreen.pause().stop().destroy();
    }
}

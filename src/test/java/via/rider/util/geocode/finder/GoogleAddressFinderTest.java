/*
 * Runs GoogleAddressFinder against the test backend's geocode server, collecting each delivered
 * full address into found and each failure into errors. The tests cover a normal lookup, dropping
 * stale answers for the same address type, the placeholder plus error on a non-OK status, the
 * offline short-circuit and a failure from a refused key. Answers arrive asynchronously, so the
 * tests wait for them with TestBackend.idleUntil or by running the main looper by hand.
 */
package via.rider.util.geocode.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import via.rider.TestBackend;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.google.GoogleGeocodeRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.model.AddressType;
import via.rider.util.geocode.AddressRequest;
import via.rider.util.geocode.finder.google.GoogleAddressFinder;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class GoogleAddressFinderTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleAddressFinder finder = new GoogleAddressFinder(context, () -> true);
    private final List<String> found = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    private void find(double lat, double lng, AddressType type) {
        find(new AddressRequest(new LatLng(lat, lng), type));
    }

    private void find(AddressRequest request) {
        finder.findAddress(request, result -> found.add(result.getAddressEntity().getFullAddress()), errors::add);
    }

    @Test
    public void findsTheNearestPlace() {
        find(47.3699, 8.5392, AddressType.PICKUP);
        TestBackend.idleUntil(() -> !found.isEmpty());
        assertEquals(Collections.singletonList("Paradeplatz, 8001 Zürich, Switzerland"), found);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void dropsAnswersToOlderRequestsOfTheSameType() throws InterruptedException {
        AddressRequest first = new AddressRequest(new LatLng(47.3779, 8.5403), AddressType.PICKUP);
        // The pauses keep the three requests' creation moments distinct, so newest is strictly the
        // latest created.
        Thread.sleep(5);
        AddressRequest second = new AddressRequest(new LatLng(47.3702, 8.5481), AddressType.PICKUP);
        Thread.sleep(5);
        AddressRequest newest = new AddressRequest(new LatLng(47.3699, 8.5392), AddressType.PICKUP);

        find(newest);
        TestBackend.idleUntil(() -> !found.isEmpty());
        // The oldest answer comes back next, then the middle one: both are older than the one shown.
        find(first);
        // Each older request is sent and its answer delivered one at a time, so the finder judges
        // each against the newest answer already shown.
        deliverOneAnswer();
        find(second);
        deliverOneAnswer();

        assertEquals(Collections.singletonList("Paradeplatz, 8001 Zürich, Switzerland"), found);
        // All three queries reach the server, so stale answers are dropped on arrival, not before
        // sending.
        assertEquals(3, backend.server.geocode.queries.size());
    }

    @Test
    public void aNonOkStatusGivesThePlaceholderAndTheError() {
        // The server has no result here, so the dropoff placeholder string is delivered as the
        // address and the ZERO_RESULTS status also arrives as an error.
        find(46.0, 7.0, AddressType.DROPOFF);
        TestBackend.idleUntil(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList(context.getString(R.string.dropoff_default_address)), found);
        assertEquals("Google Geocode Failed with ZERO_RESULTS", errors.get(0).getMessage());
    }

    @Test
    public void offlineGivesTheNetworkErrorAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        find(47.3699, 8.5392, AddressType.PICKUP);
        // The network error is reported at once, with no waiting, and no query is sent.
        assertEquals("Network is unavailable", errors.get(0).getMessage());

        // Back online, the next request is the first the server sees.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        find(47.3779, 8.5403, AddressType.DROPOFF);
        TestBackend.idleUntil(() -> !found.isEmpty());
        // The query is sent as latitude and longitude with six decimals each, and no second error
        // was added.
        assertEquals(Collections.singletonList("47.377900,8.540300"), backend.server.geocode.queries);
        assertEquals(1, errors.size());
    }

    @Test
    public void aRefusedKeyComesBackAsAuthError() {
        APIError[] error = new APIError[1];
        new GoogleGeocodeRequest("47.3699,8.5392", "revoked-key")
                .createRequest(response -> found.add("answered"), e -> error[0] = e).send();
        TestBackend.idleUntil(() -> error[0] != null);
        // The request is built directly with a refused key, and the failure surfaces as an
        // AuthError carrying the server's message, with no success call.
        assertTrue(error[0] instanceof AuthError);
        assertEquals("The provided API key is invalid.", error[0].getMessage());
        assertTrue(found.isEmpty());
    }

    /** Waits until one answer is posted to the main looper, then runs it. */
    private static void deliverOneAnswer() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (main.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        main.idle();
    }
}

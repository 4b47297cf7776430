package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.backend.AuthEndpoints;
import standin.backend.PaymentEndpoints;
import standin.backend.RideEndpoints;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.components.AlertDialog;
import via.rider.components.map.SuggestedProposalView;
import via.rider.components.map.SuggestedProposalView.ProposalViewType;
import via.rider.eventbus.event.ProposalAcceptedEvent;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.model.ZoomType;
import via.rider.repository.RideIdRepository;
import via.rider.repository.RideProposalRepository;
import zurich.pikmi.R;

/** From the map through the proposals drawer to the waiting screen and the booked ride, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * The pickup the map opens at; the drawer's zoom test expects the camera to come back to this
     * point.
     */
    private static final LatLng PARADEPLATZ = new LatLng(47.3697, 8.5391);
    /**
     * The dropoff the camera is moved to; the distance between the two points prices the
     * proposals.
     */
    private static final LatLng BELLEVUE = new LatLng(47.3667, 8.5451);

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by book() and by the scheduling test; tests that only call proposals() never read it.
     */
    private Intent startedWaiting;

    /** Opens the map at Paradeplatz, picks Bellevue as the dropoff and waits for the proposals. */
    private MapActivity proposals() {
        Screens.signIn(backend);
        return proposals(backend.launch(MapActivity.class, Screens.mapAt(PARADEPLATZ)));
    }

    private MapActivity proposals(MapActivity activity) {
        // The pickup is ready once its address has been resolved from the camera position.
        TestBackend.idleUntil(() -> Screens.text(activity, R.id.etPickupAddress).startsWith("Paradeplatz"));
        // The first press of the dropoff bar switches to choosing the dropoff, so the camera move
        // sets the dropoff rather than the pickup.
        activity.findViewById(R.id.dropoffBar).performClick();
        activity.getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(BELLEVUE));
        TestBackend.idleUntil(() -> Screens.text(activity, R.id.etDropoffAddress).startsWith("Bellevue"));
        // The second press confirms the dropoff and sends the proposals request.
        activity.findViewById(R.id.dropoffBar).performClick();
        // Checked before any idling, while the request is still in flight, so the spinner has not
        // yet been replaced by the answer.
        assertTrue(activity.getProposalView().isSpinnerVisible());
        // Either outcome ends the wait, so the inactive-service test can use the same helper and
        // look at the error itself.
        TestBackend.idleUntil(() -> activity.getProposalView().isProposalsContainerVisible() || activity.getProposalView().isErrorVisible());
        return activity;
    }

    /** Books the selected proposal through details and passengers; returns the waiting screen started. */
    private SearchingForDriverActivity book(MapActivity activity) {
        // Confirm opens the details, the first Next the passengers section, the second Next books
        // and starts the waiting screen.
        activity.findViewById(R.id.confirm_proposal_button).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(activity.getProposalView().isPassengersVisible());
        activity.findViewById(R.id.btnNext).performClick();
        // getNextStartedActivity consumes the intent, so later tests read it from startedWaiting
        // rather than asking again.
        startedWaiting = shadowOf(activity).getNextStartedActivity();
        return backend.launch(SearchingForDriverActivity.class, startedWaiting);
    }

    /** Lets the heartbeat loop run until the waiting screen finishes. */
    private static void waitUntilFinished(Activity screen) {
        // Each check first moves the looper clock on by one second so the scheduled heartbeats
        // fire; the ten-second wall-clock limit in idleUntil still applies.
        TestBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen.isFinishing();
        });
    }

    private static AlertDialog dialog(BaseActivity activity) {
        // peek leaves the dialog in the queue and returns null when nothing is showing, which the
        // tests that wait for a dialog check for.
        return activity.getDialogQueue().peek();
    }

    @Test
    public void pickupAndDropoffGiveOneProposalPerRideTypePricedByDistance() {
        MapActivity activity = proposals();
        RecyclerView list = activity.findViewById(R.id.rvNewProposals);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Shared", text(list.getChildAt(0), R.id.tvRideType));
        // 0.56 km: 3.00 base + 0.85 (1.50 a km, to 5 cents).
        assertEquals("CHF 3.85", text(list.getChildAt(0), R.id.tvProposalPrice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_proposal_button).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerSwitchesSectionsZoomsExpandsAndShowsThePriceBreakdown() {
        MapActivity activity = proposals();
        SuggestedProposalView drawer = activity.getProposalView();

        // The zoom button has to move the camera back onto the pickup point.
        drawer.findViewById(R.id.btnProposalZoom).performClick();
        assertEquals(ZoomType.ORIGIN_PICKUP, drawer.getProposalZoomType());
        assertEquals(PARADEPLATZ, activity.getGoogleMapController().getCameraPosition().target);

        // Expands the list; it is measured and laid out by hand so its rows exist with their
        // expanded content to inspect.
        drawer.findViewById(R.id.rvScrollIndicator).performClick();
        RecyclerView list = activity.findViewById(R.id.rvNewProposals);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvProposalDuration).getVisibility());

        // The second row's price info; its breakdown starts with a CHF 5.00 base fare, unlike the
        // first row's 3.00 base.
        list.getChildAt(1).findViewById(R.id.ivPriceInfo).performClick();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.pricingBreakdownView).getVisibility());
        assertEquals("Base fare: CHF 5.00", childText(drawer.findViewById(R.id.rvPriceBreakdown), 0));
        // Going back to the proposals has to hide the breakdown again.
        drawer.findViewById(R.id.btnGoToProposals).performClick();
        assertEquals(View.GONE, drawer.findViewById(R.id.pricingBreakdownView).getVisibility());

        activity.findViewById(R.id.confirm_proposal_button).performClick();
        assertEquals(ProposalViewType.DETAILS, viewType(drawer));
        assertTrue(Screens.text(activity, R.id.tvBookingDetails).startsWith("Shared from Paradeplatz"));
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(ProposalViewType.PASSENGERS, viewType(drawer));
    }

    private static String childText(View group, int index) {
        return ((TextView) ((android.view.ViewGroup) group).getChildAt(index)).getText().toString();
    }

    /**
     * Returns null when neither section shows, so a failed assertion shows that the drawer left
     * both sections.
     */
    private static ProposalViewType viewType(SuggestedProposalView drawer) {
        return drawer.isPassengersVisible() ? ProposalViewType.PASSENGERS
                : drawer.getBookingDetailsView().getVisibility() == View.VISIBLE ? ProposalViewType.DETAILS : null;
    }

    @Test
    public void inactiveServiceShowsTheErrorWithTryAgainDisabled() {
        // proposals() still returns here because its wait also ends on the error view.
        backend.server.rides.serviceActive = false;
        MapActivity activity = proposals();

        assertTrue(activity.getProposalView().isErrorVisible());
        assertEquals("Rides can't be booked right now.", Screens.text(activity, R.id.tvProposalError));
        // The disabled control is the one with this id, which the error state and the scheduler
        // share.
        assertFalse(activity.findViewById(R.id.setScheduleButton).isEnabled());
    }

    @Test
    public void nextBooksAndHeartbeatsEndTheWaitWithTheDriver() {
        MapActivity activity = proposals();
        activity.findViewById(R.id.confirm_proposal_button).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        // One extra passenger, so the booking asks for two, as checked below.
        activity.findViewById(R.id.btnMorePassengers).performClick();
        SearchingForDriverActivity screen = book(activity);
        TestBackend.idleUntil(() -> !backend.server.rides.rides.isEmpty());
        RideEndpoints.Ride ride = backend.server.rides.rides.values().iterator().next();
        assertEquals(2, ride.passengers);

        waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HeartBeatResponse heartBeat = (HeartBeatResponse) shadowOf(screen).getResultIntent().getSerializableExtra("heartBeat");
        assertEquals("Anna", heartBeat.getCurrentRideDetails().getDriverName());
        // Hands the waiting screen's result to the map as if the rider had come back from it; the
        // map answers with the driver dialog.
        shadowOf(activity).receiveResult(startedWaiting, Activity.RESULT_OK,
                shadowOf(screen).getResultIntent());
        assertEquals("Anna is on the way to pick you up.", Screens.message(dialog(activity)));
    }

    @Test
    public void withoutADriverNearTheWaitEndsWithTheMessage() {
        backend.server.rides.drivers.clear();
        MapActivity activity = proposals();
        SearchingForDriverActivity screen = book(activity);

        waitUntilFinished(screen);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("No driver is available near your pickup right now.", result.getStringExtra("noAvailableDriverMessage"));
        shadowOf(activity).receiveResult(startedWaiting, Activity.RESULT_CANCELED, result);
        assertEquals("No driver is available near your pickup right now.", Screens.message(dialog(activity)));
    }

    @Test
    public void riderCancelsTheRequestAfterSayingNoOnce() {
        MapActivity activity = proposals();
        SearchingForDriverActivity screen = book(activity);
        // The cancel needs a ride to cancel, so the test waits until the ride id has been stored
        // on the device.
        TestBackend.idleUntil(() -> new RideIdRepository().getRideId().isPresent());

        screen.findViewById(R.id.closeBtn).performClick();
        // Saying no once has to leave the screen open; only the second close, confirmed, cancels.
        dialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.closeBtn).performClick();
        dialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RideEndpoints.Ride ride = backend.server.rides.rides.values().iterator().next();
        TestBackend.idleUntil(() -> "CANCELLED".equals(ride.status)
                && new RideProposalRepository(screen).getRideProposalId() == null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aPrescheduledTimeIsPickedBookedAndItsSeriesCancelled() {
        MapActivity activity = proposals();
        SuggestedProposalView drawer = activity.getProposalView();
        drawer.findViewById(R.id.rlShowSchedulerBtn).performClick();
        TestBackend.idleUntil(drawer::isSchedulerVisible);
        View setButton = drawer.findViewById(R.id.setScheduleButton);
        assertEquals("Set pickup time", ((TextView) setButton).getText().toString());

        // Picks the second day in the day list, then the set button moves on to the times.
        drawer.findViewById(R.id.tvScheduleDay).performClick();
        ((RadioGroup) drawer.findViewById(R.id.rgScheduleDays)).getChildAt(1).performClick();
        setButton.performClick();
        ((RadioGroup) drawer.findViewById(R.id.rgScheduleTimes)).getChildAt(0).performClick();
        setButton.performClick();
        assertNotNull(drawer.getRideSchedule());
        setButton.performClick();

        startedWaiting = shadowOf(activity).getNextStartedActivity();
        // A prebooking opens the waiting screen in its prebooking mode, which is why the
        // cancel-prescheduled button appears there.
        assertTrue(startedWaiting.getBooleanExtra("isPrebookingWaitingForDriver", false));
        SearchingForDriverActivity screen = backend.launch(SearchingForDriverActivity.class, startedWaiting);
        View cancel = screen.findViewById(R.id.ivCancelPrescheduledRide);
        // The cancel button appears only after heartbeats have confirmed the prebooking, so the
        // clock is moved on one second per check.
        TestBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return cancel.getVisibility() == View.VISIBLE;
        });
        RideEndpoints.Ride ride = backend.server.rides.rides.values().iterator().next();
        assertEquals((long) drawer.getRideSchedule().getSelectedTime(), ride.scheduledTime);

        cancel.performClick();
        dialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(screen::isFinishing);

        assertEquals("CANCELLED", ride.status);
        // Cancelling a prebooked ride ends the ride flow, not just the waiting.
        assertEquals(MapActivity.RESULT_ENDED, shadowOf(screen).getResultCode());
    }

    /** Hears the booking's answer, as the waiting screen would. */
    public static class AnswerRecorder {
        volatile boolean answered;

        @Subscribe
        public void onAnswer(ProposalAcceptedEvent event) {
            answered = true;
        }
    }

    @Test
    public void theWaitingScreenGetsABookingAnswerThatCameBeforeIt() {
        // The booking's answer is made to arrive before the waiting screen exists; the screen
        // still has to finish with a driver.
        MapActivity activity = proposals();
        AnswerRecorder recorder = new AnswerRecorder();
        ViaRiderApplication.getInstance().getEventBus().register(recorder);
        activity.findViewById(R.id.confirm_proposal_button).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        TestBackend.idleUntil(() -> recorder.answered);
        // Unregistered before the screen opens, so only the screen receives any later events and
        // the recorder does not outlive the test.
        ViaRiderApplication.getInstance().getEventBus().unregister(recorder);

        SearchingForDriverActivity screen = backend.launch(SearchingForDriverActivity.class, shadowOf(activity).getNextStartedActivity());
        waitUntilFinished(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aKeptRideStillTakesTheNextPassengerCountChange() {
        // Saying no to the rebooking keeps the ride for one passenger.
        MapActivity activity = askForFivePassengersOnABookedRide();
        Screens.press(dialog(activity), DialogInterface.BUTTON_NEGATIVE);

        // The assertion expects the count to be back at one after the refusal, so two presses give
        // three, which fits the seats and needs no rebooking.
        activity.findViewById(R.id.btnMorePassengers).performClick();
        activity.findViewById(R.id.btnMorePassengers).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        TestBackend.idleUntil(() -> dialog(activity) != null && Screens.message(dialog(activity)).startsWith("Your ride"));
        assertEquals("Your ride now has 3 passengers.", Screens.message(dialog(activity)));
        assertEquals(3, backend.server.rides.rides.values().iterator().next().passengers);
    }

    @Test
    public void proposalsShowTheActiveProfilesMethodAndTheOneTheRiderChangesTo() throws Exception {
        AuthEndpoints.Rider rider = Screens.signIn(backend);
        MapActivity activity = backend.launch(MapActivity.class, Screens.mapAt(PARADEPLATZ));
        activity.findViewById(R.id.btnProfile).performClick();
        backend.launch(ProfileActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        TestBackend.idleUntil(() -> backend.server.profile.sessionOf(rider) != null);
        PaymentEndpoints.Wallet wallet = backend.server.payments.wallet(backend.server.profile.sessionOf(rider));
        // A card on the current persona, then a business persona with its own card that becomes
        // the active one.
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        wallet.activePersonaId = wallet.addPersona("SELF_BUSINESS", "ada@work.example");
        wallet.saveCard(wallet.activePersonaId, 0, "5555555555554444", "10002");

        proposals(activity);
        // The map has to show the card of the active persona, ending in 4444, and that persona's
        // name.
        TestBackend.idleUntil(() -> Screens.text(activity, R.id.tvPaymentInfo).equals("•••• 4444"));
        assertEquals("Business", Screens.text(activity, R.id.tvProfileName));
        // The change screen is opened directly; choosing its first row has to show the other card,
        // ending in 1111, on the map.
        ChangePaymentMethodActivity change = backend.launch(ChangePaymentMethodActivity.class, new Intent());
        ((ViewGroup) change.findViewById(R.id.llPaymentMethods)).getChildAt(0).performClick();
        TestBackend.idleUntil(() -> Screens.text(activity, R.id.tvPaymentInfo).equals("•••• 1111"));
    }

    @Test
    public void aPassengerCountBeyondTheSeatsIsRebookedOnceTheRiderAccepts() {
        MapActivity activity = askForFivePassengersOnABookedRide();
        // Five passengers do not fit the four seats, so the map offers to cancel and rebook rather
        // than change the ride.
        assertEquals("This vehicle has 4 seats. Cancel the ride and rebook it for 5 passengers?", Screens.message(dialog(activity)));
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> dialog(activity) != null && Screens.message(dialog(activity)).startsWith("Your ride"));
        assertEquals("Your ride was rebooked on a Van for 5 passengers.", Screens.message(dialog(activity)));
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("5 passengers", Screens.text(activity, R.id.tvPassengerCount));
        assertEquals(2, backend.server.rides.rides.size());
        // The old and new rides are told apart by id, which assumes the rebooked ride gets the
        // higher one.
        RideEndpoints.Ride old = backend.server.rides.rides.values().stream().min(java.util.Comparator.comparingLong(r -> r.id)).get();
        RideEndpoints.Ride rebooked = backend.server.rides.rides.values().stream().max(java.util.Comparator.comparingLong(r -> r.id)).get();
        assertEquals("CANCELLED", old.status);
        assertEquals("ACCEPTED", rebooked.status);
        // The rebooked ride has to keep the same driver, and have one.
        assertEquals(old.driverName, rebooked.driverName);
        assertNotNull(rebooked.driverName);
    }

    /** A ride booked for one rider gets its driver; the rider asks for five passengers and is offered a rebooking. */
    private MapActivity askForFivePassengersOnABookedRide() {
        // A ride booked for one rider that has its driver.
        MapActivity activity = proposals();
        SearchingForDriverActivity screen = book(activity);
        waitUntilFinished(screen);
        // The map gets the waiting screen's result; the driver dialog is then dismissed so the
        // passenger change can be made.
        shadowOf(activity).receiveResult(startedWaiting, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Four presses take one passenger to five, one more than the vehicle's four seats.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btnMorePassengers).performClick();
        }
        activity.findViewById(R.id.btnNext).performClick();
        // The wait ends on the rebooking question, not on the first dialog that appears.
        TestBackend.idleUntil(() -> dialog(activity) != null && Screens.message(dialog(activity)).startsWith("This vehicle"));
        return activity;
    }
}

/*
 * Runs booking from the map. The pickup is the map's centre, reverse geocoded. The first tap on
 * the dropoff bar fixes the pickup and makes the centre pick the dropoff, and a second tap asks
 * for proposals. Event bus handlers change the shared state pickupLocation, dropoffLocation,
 * choosingDropoff and bookedRide, and that state decides what setAddressText and the geocoder's
 * answers may change. Booking opens SearchingForDriverActivity first and then sends the accept
 * request, posting its answer sticky. The waiting screen's result either keeps the booked ride for
 * passenger count changes or asks for proposals again.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.adapters.ProposalsAdapter;

import via.rider.components.InRideLocationButton;
import via.rider.components.map.SuggestedProposalView;
import via.rider.components.map.SuggestedProposalView.ProposalViewType;
import via.rider.components.passengers.ExtraPassengersView;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.controllers.PickupDropoffPresenter;
import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.eventbus.event.BookPrescheduledResponseEvent;
import via.rider.eventbus.event.NextButtonClickEvent;
import via.rider.eventbus.event.PassengerCountChangeEvent;
import via.rider.eventbus.event.PickupClickEvent;
import via.rider.eventbus.event.ProposalAcceptedErrorEvent;
import via.rider.eventbus.event.ProposalAcceptedEvent;
import via.rider.eventbus.event.ProposalsViewShownEvent;
import via.rider.eventbus.event.RefreshEmailEvent;
import via.rider.eventbus.event.ResetEvent;
import via.rider.eventbus.event.SessionUpdatedEvent;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.proposal.Proposal;
import via.rider.frontend.request.AcceptProposalRequest;
import via.rider.frontend.request.ProposalsRequest;
import via.rider.frontend.request.UpdatePassengerCountRequest;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.frontend.response.ServiceBoundsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.managers.HeartBeatService;
import via.rider.model.AddressType;
import via.rider.model.ProposalItem;
import via.rider.model.ZoomType;
import via.rider.model.ZoomTypeEvent;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.util.DialogHelper;
import via.rider.util.GeoUtils;
import via.rider.util.PassengerCountHelper;
import via.rider.util.PhotoUtils;
import via.rider.util.geocode.AddressRequest;
import via.rider.util.geocode.finder.AddressFinder;
import via.rider.util.geocode.finder.google.GoogleAddressFinder;

import zurich.pikmi.R;

/**
 * The main screen: the map with the pickup and dropoff bars. The pickup bar shows the address of
 * the map's centre, reverse geocoded whenever the camera stops.
 */
public class MapActivity extends CommonBaseMapActivity {
    static final ViaLogger logger = ViaLogger.getLogger(MapActivity.class);
    private static final String WELCOME_MESSAGE_EXTRA = "via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA";
    private static final String EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA = "via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA";
    /**
     * Animation length for the current-location button's move to the rider's position.
     */
    private static final int CAMERA_ANIMATION_MS = 300;
    /**
     * Only a RESULT_OK for this code, while the log-out flow is on, leads back to the sign-up
     * screen.
     */
    private static final int PROFILE_REQUEST_CODE = 26;

    /** Whether the searching-for-driver screen is to be opened again. */
    public static boolean shouldOpenSearchingForDriver;

    private PickupDropoffPresenter pickupDropoffPresenter;
    private AddressFinder addressFinder;
    /** The address found for the map's centre; null while it is being looked up or none was found. */
    private String currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class looks up the map views in onCreate, so the layout is set first.
        setContentView(R.layout.activity_map);
        super.onCreate(savedInstanceState);
        addressFinder = new GoogleAddressFinder(this, () -> true);
        pickupDropoffPresenter = new PickupDropoffPresenter(findViewById(R.id.pickupDropoffView), googleApiClient);
        // An email verification announcement, when the screen was started with one, shows its body
        // as a warning in the pickup and dropoff view.
        Announcement emailVerification = (Announcement) getIntent().getSerializableExtra(EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA);
        if (emailVerification != null) {
            pickupDropoffPresenter.setEmailVerificationWarning(emailVerification.getBody());
        }
        currentLocationButton.setOnClickListener(v -> moveToCurrentLocation(true, CAMERA_ANIMATION_MS));
        findViewById(R.id.btnReferral).setOnClickListener(v -> startActivity(new Intent(this, ReferralActivity.class)));
        initProposalView();
        // The profile screen is started for a result so that onActivityResult can catch a
        // confirmed log out.
        findViewById(R.id.btnProfile).setOnClickListener(v ->
                launchActivityForResult(new Intent(this, ProfileActivity.class), PROFILE_REQUEST_CODE));
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's email refresh timer before the activity is torn down, so the
        // timer ends with the screen.
        pickupDropoffPresenter.cancelRefreshEmailTimer();
        super.onDestroy();
    }

    public boolean isMapReady() {
        return mapReady;
    }

    public PickupDropoffPresenter getPickupDropoffPresenter() {
        return pickupDropoffPresenter;
    }

    /** The email warning's refresh: the rider's account is asked for again, and the presenter reads its email state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEmail(RefreshEmailEvent event) {
        loadAccount();
    }

    /** Keeps the rider's account as the session, and shows its active payment method under the proposals. */
    private void loadAccount() {
        // The session is stored before openPaymentMethod runs, so the row shows the account just
        // loaded. A failure is only logged and leaves the row as it was.
        execute(session -> {
            ViaRiderApplication.getInstance().getSessionManager().setUserSession(session);
            proposalView.openPaymentMethod();
        }, error -> logger.warning("Account not loaded: " + error.getMessage()),
                new RequestFailureInvestigation(MapActivity.class, "loadAccount"));
    }

    @Override
    protected void setAddressFromLocation(LatLng location) {
        // Cleared at once, so getCurrentAddressText gives null until a new pickup answer is
        // applied.
        currentAddress = null;
        // Captured now, so an answer that comes after the rider switches mode still goes to the
        // bar it was asked for.
        boolean forDropoff = choosingDropoff;
        addressFinder.findAddress(new AddressRequest(location, forDropoff ? AddressType.DROPOFF : AddressType.PICKUP), result -> {
            // A dropoff answer sets the dropoff to the geocoded point. A pickup answer goes
            // through setAddressText only while no pickup is fixed. An empty result changes
            // neither bar.
            if (result != null && result.getAddressEntity() != null && forDropoff) {
                dropoffLocation = location;
                pickupDropoffPresenter.setDropoffAddress(result.getAddressEntity().getFullAddress());
            } else if (result != null && result.getAddressEntity() != null && pickupLocation == null) {
                setAddressText(result.getAddressEntity().getFullAddress());
            }
        }, error -> logger.warning("No address for " + location + ": " + error.getMessage()));
    }

    @Override
    protected String getCurrentAddressText() {
        return currentAddress;
    }

    /**
     * While the dropoff is being chosen, the address (a meeting point's label) is the dropoff at the map's centre;
     * once the pickup is set, it changes neither bar.
     */
    @Override
    public void setAddressText(String address) {
        // In this case the dropoff point is the camera target at call time, not a geocoded point.
        if (choosingDropoff) {
            dropoffLocation = getGoogleMapController().getCameraPosition().target;
            pickupDropoffPresenter.setDropoffAddress(address);
            return;
        }
        // A fixed pickup keeps its address, and currentAddress keeps its last value.
        if (pickupLocation != null) {
            return;
        }
        currentAddress = address;
        pickupDropoffPresenter.updatePickupAddress(address);
    }

    /** The map is up: the welcome message the screen was started with is shown once. */
    @Override
    public void onMapLoadedSetup() {
        // The extra is removed before the alert, so a later onMapLoadedSetup call on this activity
        // does not show the message again.
        String welcome = getIntent().getStringExtra(WELCOME_MESSAGE_EXTRA);
        if (welcome != null) {
            getIntent().removeExtra(WELCOME_MESSAGE_EXTRA);
            DialogHelper.showAlert(this, welcome);
        }
    }

    @Override
    public void setupMapViews() {
        pickupDropoffPresenter.setPickupIcon(true);
        pickupDropoffPresenter.setDropoffIcon(true);
    }

    @Override
    public void onServiceBoundsResponse(ServiceBoundsResponse response) {
        getGoogleMapController().setServiceBounds(response.getPolygonList(), response.getWhitelistAreas());
    }

    @Override
    public InRideLocationButton getRideLocationButton() {
        // This screen has no in-ride location button, so the base class gets null.
        return null;
    }

    @Override
    public int getMapFragmentContainerId() {
        return R.id.mapContainer;
    }

    // Booking: the proposals drawer, the waiting screen and the booked ride's passenger count.

    static final int REQUEST_SEARCHING_FOR_DRIVER = 30;
    /**
     * Results the waiting screen can return besides OK and CANCELED. onActivityResult shows a
     * booking-failed alert for RESULT_FAILED and a scheduled-ride-cancelled alert for
     * RESULT_ENDED, then asks for proposals again.
     */
    static final int RESULT_FAILED = 3;
    static final int RESULT_ENDED = 4;

    private SuggestedProposalView proposalView;
    private ProposalsAdapter proposalsAdapter;
    /** Fixed when the rider starts choosing the dropoff; the map's centre then picks the dropoff. */
    private LatLng pickupLocation;
    /**
     * Set only while choosingDropoff is true, from a geocoded point or the camera target. Together
     * with pickupLocation it goes into the proposals request.
     */
    private LatLng dropoffLocation;
    /**
     * True between the first and second dropoff bar taps. Meanwhile geocoder answers and meeting
     * point labels fill the dropoff bar.
     */
    private boolean choosingDropoff;
    /** The booked ride once a driver took it. */
    private HeartBeatResponse bookedRide;

    private void initProposalView() {
        proposalView = findViewById(R.id.proposalView);
        proposalView.setListeners();
        proposalView.setConfirmScheduleClickListener(v -> onScheduleButtonClick());
        proposalView.setOpenSchedulerClickListener(v -> {
            // The scheduler button shows progress until selectScheduleTime reports the picker
            // shown; the picker starts from an empty RideSchedule.
            proposalView.setSchedulerButtonProgress(true);
            proposalView.selectScheduleTime(shown -> proposalView.setSchedulerButtonProgress(false), new RideSchedule(),
                    getString(R.string.scheduler_header), "proposals");
        });
        // The details read the adapter's selected proposal, which comes from the last proposals
        // answer.
        findViewById(R.id.confirm_proposal_button).setOnClickListener(v -> showBookingDetails());
    }

    public SuggestedProposalView getProposalView() {
        return proposalView;
    }

    /** A tap on the set pickup goes back to choosing it; one on the pickup being chosen shows the dropoff bar again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickupBarClick(PickupClickEvent event) {
        if (event.getPickupState() == PickupDropoffPresenter.PickupState.PICKUP_SET) {
            pickupDropoffPresenter.resetPickupAndDropoff();
        } else {
            pickupDropoffPresenter.setDropoffVisibility(View.VISIBLE);
        }
    }

    /** Back to choosing the pickup: the map returns to it, the dropoff is cleared and the proposals close. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReset(ResetEvent event) {
        // The old pickup is held in a local before the state is cleared, so the camera can go back
        // to it afterwards.
        LatLng pickup = pickupLocation;
        pickupLocation = null;
        dropoffLocation = null;
        choosingDropoff = false;
        pickupDropoffPresenter.setDropoffAddress(getString(R.string.dropoff_default_address));
        pickupDropoffPresenter.setDropoffState(PickupDropoffPresenter.DropoffState.DROPOFF_NOT_SET);
        proposalView.setVisibility(View.GONE);
        // There is nothing to move to when the reset comes before a pickup was fixed.
        if (pickup != null) {
            getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(pickup));
        }
    }

    /** A tap on the dropoff bar fixes the pickup and lets the map pick the dropoff; the next one confirms it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropoffBarClick(PickupDropoffPresenter.DropoffState state) {
        // First tap: the camera target becomes the pickup. Later taps confirm only while choosing
        // and once a dropoff point has arrived; otherwise, for example right after the first tap
        // or after DROPOFF_SET, the tap does nothing.
        if (pickupLocation == null) {
            pickupLocation = getGoogleMapController().getCameraPosition().target;
            choosingDropoff = true;
            pickupDropoffPresenter.setPickupState(PickupDropoffPresenter.PickupState.PICKUP_SET);
        } else if (choosingDropoff && dropoffLocation != null) {
            choosingDropoff = false;
            pickupDropoffPresenter.setDropoffState(PickupDropoffPresenter.DropoffState.DROPOFF_SET);
            requestProposals();
        }
    }

    private void requestProposals() {
        proposalView.setVisibility(View.VISIBLE);
        // The spinner shows first; the answer or the error replaces it.
        proposalView.updateView(ProposalViewType.SPINNER, false, false, false);
        withCredentials(credentials -> new ProposalsRequest(credentials, getCityId(), GeoUtils.toLocationPoint(pickupLocation),
                GeoUtils.toLocationPoint(dropoffLocation), response -> {
            // Each answer builds a new adapter, so a selection from an earlier answer is dropped.
            List<ProposalItem> items = new ArrayList<>();
            for (Proposal proposal : response.getProposals()) {
                items.add(new ProposalItem(proposal));
            }
            proposalsAdapter = new ProposalsAdapter(items, new ProposalsAdapter.Listener() {
                @Override
                public void onProposalSelected(ProposalItem item) {
                    proposalView.updateFirstItemTopCircle();
                }

                @Override
                public void onPriceInfoClicked(ProposalItem item) {
                    proposalView.showPricingBreakdown(item.getProposal().getPriceBreakdown(), item.getRideInfo(),
                            item.getProposal().getPricingParams(), true);
                }
            });
            proposalView.initProposalsView(proposalsAdapter);
            proposalView.updateView(ProposalViewType.PROPOSALS, false, false, false);
            proposalView.showProposals();
        }, error -> {
            // The error view shows, and the drawer's bottom button then retries through
            // onScheduleButtonClick.
            proposalView.showProposalError(error);
            proposalView.updateView(ProposalViewType.ERROR, false, false, false);
        }).send());
    }

    private void withCredentials(ActionCallback<Credentials> action) {
        // Runs the action only when credentials are stored; otherwise no request is built and no
        // callback runs.
        credentialsRepository.getCredentials().ifPresent(action::call);
    }

    private void showBookingDetails() {
        ProposalItem item = proposalsAdapter.getSelectedItem();
        proposalView.getBookingDetailsView().setDetails(getString(R.string.booking_details, item.getRideInfo().getRideType(),
                pickupDropoffPresenter.getPickupAddress(), pickupDropoffPresenter.getDropoffAddress(),
                item.formatAmount(item.getProposal().getPrice()), item.getProposal().getPickupEtaMinutes()));
        proposalView.updateView(ProposalViewType.DETAILS, false, false, false);
    }

    /** Next goes from the details to the passengers, books from there, and changes a booked ride's count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextButtonClick(NextButtonClickEvent event) {
        // The order matters. With a booked ride, Next sends the picker's confirmed count as a
        // count change. Before booking, Next on the passengers step books at once with no
        // scheduled time. From the details step, Next moves to passengers.
        if (bookedRide != null) {
            requestPassengerCountChange(false, getPassengerCountPicker().getConfirmedCount());
        } else if (proposalView.isPassengersVisible()) {
            book(null);
        } else {
            proposalView.updateView(ProposalViewType.PASSENGERS, false, false, false);
        }
    }

    /** The drawer's bottom button: try again after an error, else the scheduler's confirm. */
    private void onScheduleButtonClick() {
        // After an error, the same button retries the proposals.
        if (proposalView.isErrorVisible()) {
            requestProposals();
            return;
        }
        // A scheduler section other than 0 holds a change that is confirmed first. On section 0, a
        // chosen schedule books at its selected time; without one, the tap does nothing.
        int section = proposalView.getSchedulerFlipperDisplayedChild();
        if (section != 0) {
            proposalView.confirmScheduleChange(section);
        } else if (proposalView.getRideSchedule() != null) {
            book(proposalView.getRideSchedule().getSelectedTime());
        }
    }

    /** The proposals show: the zoom button goes just above them, and the row under them shows the rider's active payment method. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProposalsShown(ProposalsViewShownEvent event) {
        // The account is fetched again each time the drawer shows, so the payment row follows the
        // latest session.
        proposalView.refreshBottomViewHeight(true);
        loadAccount();
    }

    /** The rider changed a profile or its payment method. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdated(SessionUpdatedEvent event) {
        proposalView.openPaymentMethod();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoomType(ZoomTypeEvent event) {
        // Pans only once a dropoff exists. ORIGIN_PICKUP centres on the pickup, and any other zoom
        // type centres on the midpoint: pickup (32.0, 34.8) and dropoff (32.2, 35.0) give (32.1,
        // 34.9).
        if (event.isShouldPan() && dropoffLocation != null) {
            LatLng target = event.getZoomType() == ZoomType.ORIGIN_PICKUP ? pickupLocation
                    : new LatLng((pickupLocation.latitude + dropoffLocation.latitude) / 2, (pickupLocation.longitude + dropoffLocation.longitude) / 2);
            getGoogleMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(target));
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer takes back for its own steps first; the activity handles back only when the
        // drawer returns false.
        if (!proposalView.handleBackButtonClick()) {
            super.onBackPressed();
        }
    }

    /**
     * Opens the waiting screen, then books the selected proposal (at the scheduled time, if any). The answer
     * is posted sticky, so the waiting screen gets it even when it registers after the answer came.
     */
    private void book(Long scheduledTime) {
        ProposalItem item = proposalsAdapter.getSelectedItem();
        long proposalId = item.getProposal().getProposalId();
        // Only the ride type "Van" gets the van waiting screen, the map screenshot and the booking
        // summary extras.
        boolean van = "Van".equals(item.getRideInfo().getRideType());
        new RideProposalRepository(this).save(proposalId);
        Intent intent = new Intent(this, SearchingForDriverActivity.class)
                .putExtra("proposalId", proposalId)
                .putExtra("rideSupplier", item.getRideInfo().getRideSupplier())
                .putExtra("canCancelRide", false)
                .putExtra("start_sending_heartbeat", false)
                .putExtra("isPrebookingWaitingForDriver", scheduledTime != null)
                .putExtra("isViaVanWaitingForDriver", van && scheduledTime == null);
        if (van) {
            View map = findViewById(R.id.map_relative_layout);
            // A map that is not yet laid out (zero width or height) gives no screenshot, and null
            // is set.
            setMapScreenshot(map.getWidth() > 0 && map.getHeight() > 0 ? PhotoUtils.captureViewBitmap(map) : null);
            intent.putExtra("pickupLocation", pickupDropoffPresenter.getPickupAddress())
                    .putExtra("etaDescription", getString(R.string.proposal_pickup_eta, item.getProposal().getPickupEtaMinutes()))
                    .putExtra("rideCost", item.formatAmount(item.getProposal().getPrice()))
                    .putExtra("bookingPickupHeader", getString(R.string.booking_pickup_header))
                    .putExtra("bookingEtaHeader", getString(R.string.booking_eta_header))
                    .putExtra("bookingCostHeader", getString(R.string.booking_cost_header));
        }
        launchActivityForResult(intent, REQUEST_SEARCHING_FOR_DRIVER);
        // Scheduled bookings answer with BookPrescheduledResponseEvent(true) or (false). Immediate
        // ones answer with ProposalAcceptedEvent carrying the ride id, or with
        // ProposalAcceptedErrorEvent.
        withCredentials(credentials -> new AcceptProposalRequest(credentials, proposalId,
                proposalView.getExtraPassengersView().getConfirmedCount(), scheduledTime, response ->
                ViaRiderApplication.getInstance().getEventBus().postSticky(scheduledTime != null
                        ? new BookPrescheduledResponseEvent(true) : new ProposalAcceptedEvent(response.getRideId())),
                error -> ViaRiderApplication.getInstance().getEventBus().postSticky(scheduledTime != null
                        ? new BookPrescheduledResponseEvent(false) : new ProposalAcceptedErrorEvent())).send());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base class sees every result before the log-out and booking
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        // The profile screen answers RESULT_OK after a confirmed log out: back to the start screen.
        if (requestCode == PROFILE_REQUEST_CODE && resultCode == RESULT_OK
                && MainActionsRepository.getInstance(this).isInLogOutFlow()) {
            MainActionsRepository.getInstance(this).setInLogOutFlow(false);
            // Stored credentials are cleared and the task is replaced, so back cannot return to
            // this map.
            new CredentialsRepository(this).clear();
            launchActivity(new Intent(this, SignUpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
        if (requestCode != REQUEST_SEARCHING_FOR_DRIVER) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The waiting screen's data carries the heartbeat. Its passenger count sets and
            // confirms the picker, and the drawer shows the passengers step so that Next becomes a
            // count change.
            bookedRide = (HeartBeatResponse) data.getSerializableExtra("heartBeat");
            getPassengerCountPicker().setPassengerCount(bookedRide.getCurrentRideDetails().getPassengers(), false);
            getPassengerCountPicker().confirm();
            proposalView.updateView(ProposalViewType.PASSENGERS, true, false, false);
            DialogHelper.showAlert(this, getString(R.string.driver_on_the_way, bookedRide.getCurrentRideDetails().getDriverName()));
        } else if (resultCode == RESULT_CANCELED && data != null && data.getBooleanExtra("gotFTTGError", false)) {
            DialogHelper.showAlert(this, data.getStringExtra("noAvailableDriverMessage"));
            requestProposals();
        } else if (resultCode == RESULT_FAILED || resultCode == RESULT_ENDED) {
            DialogHelper.showAlert(this, getString(resultCode == RESULT_ENDED ? R.string.scheduled_ride_cancelled : R.string.booking_failed));
            // The scheduler is reset after a failed or ended booking, so the next proposals start
            // without the old time.
            proposalView.resetScheduler();
            requestProposals();
        } else {
            requestProposals();
        }
    }

    public ExtraPassengersView getPassengerCountPicker() {
        return proposalView.getExtraPassengersView();
    }

    /** Asks to change the booked ride's passenger count; forced, a ride too small is rebooked. */
    public void requestPassengerCountChange(boolean force, int count) {
        // Only one change runs at a time: while PassengerCountHelper holds a pending count, new
        // requests are dropped.
        if (PassengerCountHelper.getPending() != null) {
            return;
        }
        PassengerCountHelper.setPending(count);
        // Pairs the ride's current count with the requested one for the dialog listeners.
        PassengerCountChangeEvent change = new PassengerCountChangeEvent(bookedRide.getCurrentRideDetails().getPassengers(), count);
        withCredentials(credentials -> new UpdatePassengerCountRequest(credentials, bookedRide.getCurrentRideDetails().getRideId(),
                count, force, response -> {
            // An unforced failure goes to the rider through the announcement dialog, whose
            // PassengerCountChangeAcceptListener gets the change and the answer; the pending count
            // stays set meanwhile.
            if (!response.isSuccess() && !force) {
                new AnnouncementAlertDialog(this, null, response.getAnnouncement(),
                        new PassengerCountChangeAcceptListener(this, change, response)).show();
            } else {
                // A success, or any answer to a forced request, clears the pending count and
                // refreshes the ride, whose id changes on a rebook.
                PassengerCountHelper.reset();
                refreshRideDetails();
                new AnnouncementAlertDialog(this, null, response.getAnnouncement(),
                        new RideUpdateDialogListener(this, response, change)).show();
            }
        }, error -> {
            // A failed request clears the pending count so that a new change can be asked for.
            PassengerCountHelper.reset();
            handleError(error, null);
        }).send());
    }

    public void logPaxChangeResult(String event, int currentCount, int requestedCount, Long rideId, String reason,
                                   String action, String source, String error) {
        // The counts, ride id and action are logged; numbers become strings, and a null ride id is
        // logged as "null".
        Map<String, String> properties = new HashMap<>();
        properties.put("current_count", String.valueOf(currentCount));
        properties.put("requested_count", String.valueOf(requestedCount));
        properties.put("ride_id", String.valueOf(rideId));
        properties.put("action", action);
        AnalyticsLogger.logCustomProperty(event, MParticle.EventType.Transaction, properties);
    }

    /** Asks for the booked ride again: a rebooked ride has a new id. */
    public void refreshRideDetails() {
        withCredentials(credentials -> HeartBeatService.getInstance().sendHeartBeat(this, credentials, true, getCityId(), null,
                null, true, new RequestFailureInvestigation(MapActivity.class, "refreshRideDetails"),
                response -> {
                    // An answer without current ride details keeps the earlier bookedRide.
                    if (response.getCurrentRideDetails() != null) {
                        bookedRide = response;
                    }
                }, error -> logger.warning("Ride refresh failed: " + error.getMessage())));
    }
}

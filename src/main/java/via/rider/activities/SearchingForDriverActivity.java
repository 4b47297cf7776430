/*
 * Runs the waiting screen shown after a ride request, choosing one of three layouts (van,
 * prebooking or default) from intent extras, and ends it with a result for the caller. Booking
 * answers arrive as sticky EventBus events; they allow a heartbeat loop that polls every three
 * seconds while the screen is started and stops in onStop. Each heartbeat reply is first checked
 * for assignment states and announcements, then its ride status decides whether to report a
 * driver, a cancel, no driver or a failure. In the van layout with an artificial wait, a
 * five-second timer holds back a found driver or a no-driver close until it runs out. Cancel paths
 * send a cancel-ride, cancel-proposal or cancel-series request, and each finishes with its own
 * result code.
 */
package via.rider.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import via.rider.UiConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.AnimationEndListener;
import via.rider.components.CustomTextView;
import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.eventbus.event.BookPrescheduledResponseEvent;
import via.rider.eventbus.event.CloseSearchingScreenEvent;
import via.rider.eventbus.event.NoAvailableDriverEvent;
import via.rider.eventbus.event.ProposalAcceptedErrorEvent;
import via.rider.eventbus.event.ProposalAcceptedEvent;
import via.rider.eventbus.event.ProposalPositionEvent;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.ride.AssignmentStatus;
import via.rider.frontend.entity.ride.CurrentRideDetails;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.TException;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.request.CancelPrescheduledSeriesRequest;
import via.rider.frontend.request.CancelProposalRequest;
import via.rider.frontend.request.CancelRideRequest;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.HeartBeatService;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideProposalRepository;
import via.rider.util.AnimationHelper;
import via.rider.util.AnnouncementDialogs;
import via.rider.util.ColorUtil;
import via.rider.util.DialogHelper;
import via.rider.util.LocationProvider;
import via.rider.util.login.LoginNavigator;
import zurich.pikmi.R;

/**
 * Waiting screen after a ride request; it polls heartbeats and reports through setResult:
 * RESULT_OK with the heartbeat when a driver accepts, RESULT_CANCELED on cancel or no driver,
 * MapActivity.RESULT_FAILED on failure and MapActivity.RESULT_ENDED when ending with no ride.
 */
public class SearchingForDriverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared logger; the HB_ISSUE and CHECK_NO_AVAILABLE_DRIVER tags in its messages group the
     * heartbeat and no-driver traces.
     */
    private final static ViaLogger logger = ViaLogger.getLogger(SearchingForDriverActivity.class);

    private TextView cancelRideView;
    private ImageView closeButton;
    private ImageView animationView;
    /**
     * Comes from the intent; when null, onDriverFound fills it from the heartbeat reply before
     * passing it back.
     */
    protected RideSupplier rideSupplier;
    private LinearLayout contactingLayout;
    private CustomTextView contactingText;
    /**
     * Starts from the canCancelRide extra and turns true once the proposal-accepted event arrives;
     * showCancelDialog opens the cancel dialog only while it is true.
     */
    private boolean canCancelRide;
    /**
     * Controls the progress-bar slide loop: animateProgressView schedules its next step only while
     * this is true, and onStop clears it to end the loop.
     */
    private boolean isVisible = true;
    private View progressView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Replaced by a new Handler on every heartbeat tick, so stopHeartBeat can only clear callbacks
     * posted on the latest one.
     */
    private Handler heartBeatHandler;
    /**
     * Null when the intent had no proposalId extra; sendCancelProposalRequest then loads the
     * stored proposal id before sending.
     */
    private Long proposalId;
    /**
     * Reads -1 when the extra is missing; in prebooking it is refreshed from each heartbeat and
     * may become null there.
     */
    private Long prescheduledRideId;
    private View lottieContainer;
    private LottieAnimationView lottieView;
    private CountDownTimer countDownTimer;
    private View cancelPrescheduledView;
    private boolean isPrebooking;
    /**
     * Set only by animateProgressView, so onStart uses a non-null value to tell that the slide
     * loop had been started before.
     */
    ObjectAnimator translationAnimator;

    /**
     * Guards startHeartBeat so repeated starts from onStart, events and dialogs never schedule two
     * loops at once.
     */
    private boolean heartBeatsRunning = false;
    /**
     * True between onStart and onStop; onBackPressed shows the cancel dialog only while it is set.
     */
    private boolean isActive;

    /**
     * Set only for the van layout with an artificial wait; onNoAvailableDriver then delays closing
     * by five seconds.
     */
    private boolean shouldWaitForTimer = false;
    /**
     * When true, a found driver is held until the five-second timer ends, and the cancel dialog
     * cancels the ride instead of the proposal.
     */
    private boolean isArtificialWait = false;
    private boolean isTimerFinished = false;//to track if the 5 seconds passed and we can show backing pass
    private boolean pendingDriverFound = false;//flag for found driver while the timer is still running
    private HeartBeatResponse lastHeartBeatResponse;//keep the heart beat response in this variable if we need to hold it.
    /**
     * Taken from the start_sending_heartbeat extra (default true) and set later by the booking
     * events; onStart starts the heartbeat loop only when it is true.
     */
    private boolean canStartHeartBeat = false;

    /**
     * Sets the theme before super.onCreate so the window is built with it, then binds the layout
     * picked from the extras and registers for events last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isPrebooking = getIntent().getBooleanExtra("isPrebookingWaitingForDriver", false);
        setTheme(
                isPrebooking
                        ? R.style.Theme_FullTransparent
                        : R.style.Theme_Transparent);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        boolean isViaVanWaitingForDriver = getIntent().getBooleanExtra("isViaVanWaitingForDriver", false);
        isTimerFinished = false;
        pendingDriverFound = false;
        lastHeartBeatResponse = null;

        // The van extra wins over prebooking; neither extra gives the default searching layout.
        setContentView(
                isViaVanWaitingForDriver
                        ? R.layout.searching_for_driver_viavan
                        : isPrebooking
                            ? R.layout.searching_for_driver_prebooking
                            : R.layout.searching_for_driver);
        // A missing proposal id reads as null, so a cancel falls back to the stored proposal.
        proposalId = getIntent().hasExtra("proposalId") ? getIntent().getLongExtra("proposalId", -1) : null;
        prescheduledRideId = getIntent().getLongExtra("prescheduledRideId", -1);
        rideSupplier = (RideSupplier) getIntent().getSerializableExtra("rideSupplier");
        canCancelRide = getIntent().getBooleanExtra("canCancelRide", true);
        // When the caller passes false, polling waits until a proposal-accepted or successful
        // prescheduled-booking event sets this flag.
        canStartHeartBeat = getIntent().getBooleanExtra("start_sending_heartbeat", true);

        logger.debug("HB_ISSUE, onCreate, canStartSendingHeartbeat = " + canStartHeartBeat);

        // Width comes from the default display size and height from display metrics; both feed the
        // slide distance and the prebooking measure pass.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The van branch fills the booking summary from string extras, shows a map screenshot
        // behind it and starts the progress slide and the five-second timer.
        if (isViaVanWaitingForDriver) {
            setupContactingDriversView();
            Bundle bundle = getIntent().getExtras();
            isArtificialWait = getIntent().getBooleanExtra("isArtificialWait", false);
            // Only an artificial wait holds the no-driver close for the timer; a plain van wait
            // closes at once.
            shouldWaitForTimer = isArtificialWait;
                cancelRideView = findViewById(R.id.tvCancelRide);
                cancelRideView.setAlpha(canCancelRide ? UiConstants.ALPHA_ENABLED : UiConstants.ALPHA_DISABLED);
                cancelRideView.setOnClickListener((view) -> showCancelDialog());

                progressView = findViewById(R.id.searchingForDriverProgress);
                TextView pickupLocationView = findViewById(R.id.tvPickupLocation);
                pickupLocationView.setText(bundle.getString("pickupLocation"));

                TextView etaDescriptionView = findViewById(R.id.tvEtaDescription);
                etaDescriptionView.setText(bundle.getString("etaDescription"));

                TextView rideCostView = findViewById(R.id.tvRideCost);
                rideCostView.setText(bundle.getString("rideCost"));

                TextView pickupHeaderView = findViewById(R.id.tvBookingPickupHeader);
                pickupHeaderView.setText(bundle.getString("bookingPickupHeader"));

                TextView etaHeaderView = findViewById(R.id.tvBookingEtaHeader);
                etaHeaderView.setText(bundle.getString("bookingEtaHeader"));

                TextView costHeaderView = findViewById(R.id.tvBookingCostHeader);
                costHeaderView.setText(bundle.getString("bookingCostHeader"));

                // The screenshot may be missing; the blurred background image is then left as the
                // layout defines it.
                Bitmap mapScreenshot = getMapScreenshot();
                if (mapScreenshot != null) {
                    ImageView ivBlurredScreen = findViewById(R.id.ivBlurredScreen);
                    ivBlurredScreen.setImageBitmap(mapScreenshot);
                }

                if(isVisible) {
                    animateProgressView(true);
                }
                // After five seconds the timer flag is set and any driver found earlier is
                // delivered without a boarding pass; e.g. acceptance at second 2 is held and
                // reported at second 5.
                ActivityUtil.scheduleOnMainThread(() -> {
                    isTimerFinished = true;
                    if(pendingDriverFound){
                        onDriverFound(lastHeartBeatResponse, false);
                    }
                }, 5000L);

        } else if (isPrebooking) {
            // Prebooking shows the Lottie card with a cancel-series button instead of the
            // contacting text.
            setupPrebookingView();
        } else {
            // Must run before the shared-taxi color is set below, because it assigns
            // contactingText.
            setupContactingDriversView();
            shouldWaitForTimer = false;
            closeButton = findViewById(R.id.closeBtn);
            animationView = findViewById(R.id.animSearchingForDriver);
            contactingLayout = findViewById(R.id.llCancelContactingDrivers);
            contactingLayout.setAlpha(canCancelRide ? UiConstants.ALPHA_ENABLED : UiConstants.ALPHA_DISABLED);

            if (rideSupplier != null && rideSupplier.equals(RideSupplier.SHARED_TAXI)) {
                int sharedTaxiColor = ContextCompat.getColor(this, R.color.shared_taxi_yellow);
                contactingText.setTextColor(sharedTaxiColor);
            }
            AnimationHelper.startFrameAnimation(animationView, R.drawable.searching_animation, 100);
            closeButton.setOnClickListener(this);
        }

        // Clears MapActivity's static flag once this screen has been created.
        MapActivity.shouldOpenSearchingForDriver = false;
        // Registered once the extras and views are set, so a booking answer that came first (sticky) finds them.
        ViaRiderApplication.getInstance().getEventBus().register(this);
    }

    /**
     * Binds the prebooking card, tints its Lottie layers, starts the animation and slides the card
     * in, announcing its height once the slide ends.
     */
    private void setupPrebookingView() {
        lottieContainer = findViewById(R.id.animSearchingForDriverLottieContainer);
        lottieView = findViewById(R.id.animSearchingForDriverLottie);
        cancelPrescheduledView = findViewById(R.id.ivCancelPrescheduledRide);
        cancelPrescheduledView.setOnClickListener(view -> showCancelProposalDialog(prescheduledRideId));

        // The low layers get the primary color passed through ColorUtil.adjustAlpha; the primary
        // layers get the primary color unchanged.
        int lowLayerColor = ColorUtil.adjustAlpha(0.1F, 1.0F, ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        int primaryLayerColor = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);
        // Each KeyPath matches any top layer, then content named low or primary, then everything
        // below it.
        List<KeyPath> lowLayers = Arrays.asList(new KeyPath[]{new KeyPath("*", "low", "**")});
        List<KeyPath> primaryLayers = Arrays.asList(new KeyPath[]{new KeyPath("*", "primary", "**")});
        applyLottieColor(lowLayers, lowLayerColor);
        applyLottieColor(primaryLayers, primaryLayerColor);
        lottieView.playAnimation();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bt_slide_in_up);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The card is measured after its slide-in, and the proposal padding is added, to
                // give the height sent in ProposalPositionEvent.
                int tabsHeight = measureViewHeight(lottieContainer) + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                ViaRiderApplication.getInstance().getEventBus().post(new ProposalPositionEvent(true, tabsHeight));
            }
        });
        lottieContainer.startAnimation(animation);
    }

    /**
     * Shows the contacting text with three trailing dots and starts the ticker that animates them.
     */
    private void setupContactingDriversView() {
        contactingText = findViewById(R.id.txtContactingDrivers);
        // The three appended dots are the characters the dots ticker colors; it always works on
        // the last three characters.
        contactingText.setText( getString(R.string.contacting_nearby_drivers) + "...");
        startDotsAnimation();
    }

    /**
     * Back never closes the screen directly; while started it opens the cancel flow, and otherwise
     * it does nothing.
     */
    @Override
    public void onBackPressed() {
        logger.info("onBackPressed mActive: " + isActive);
        if (isActive) {
            showCancelDialog();
        }
    }

    /**
     * Only the default layout's close button uses this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                showCancelDialog();
                break;
        }
    }

    /**
     * A failed proposal acceptance ends the screen with RESULT_CANCELED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAcceptedProposalError(ProposalAcceptedErrorEvent event) {
        // Removing the sticky event stops it from being delivered again to a later registration.
        ViaRiderApplication.getInstance().getEventBus().removeStickyEvent(event);
        setResult(RESULT_CANCELED);
        finishWithAnimation();
    }

    /**
     * Proposal accepted: heartbeats may now run, the ride id is stored, and the cancel controls
     * become active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void acceptedProposalResponseReceived(ProposalAcceptedEvent event) {
        ViaRiderApplication.getInstance().getEventBus().removeStickyEvent(event);
        logger.debug("HB_ISSUE, onProposalAcceptedResponseEvent");
        // If the activity is not yet started, onStart sees this flag and starts the loop then.
        canStartHeartBeat = true;

        // isActivityStarted comes from BaseActivity; only when it is true does the loop start
        // here.
        if (isActivityStarted) {
            logger.debug("HB_ISSUE, onProposalAcceptedResponseEvent, startHeartBeat");
            startHeartBeat();
        }

        logger.debug("AcceptedProposalResponseReceivedEvent: rideId = " + event.getRideId());

        // The stored ride id is what sendCancelRideRequest later needs for an artificial-wait
        // cancel.
        if (event.getRideId() != null) {
            rideIdStore.save(event.getRideId());
        }
        if (cancelRideView != null) {
            cancelRideView.animate().alpha(UiConstants.ALPHA_ENABLED).setDuration(300);
        }
        if (contactingLayout != null) {
            contactingLayout.animate().alpha(UiConstants.ALPHA_ENABLED).setDuration(300);
        }

        // From here showCancelDialog opens the cancel dialog even if the intent had disabled
        // cancelling.
        canCancelRide = true;
    }

    /**
     * A prescheduled booking answer either allows heartbeats or ends the screen with
     * RESULT_FAILED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBookPrescheduledResponseReceivedEvent(BookPrescheduledResponseEvent event) {
        ViaRiderApplication.getInstance().getEventBus().removeStickyEvent(event);
        logger.debug("HB_ISSUE, bookPrescheduledResponseReceivedEvent");

        if(event.isSuccess()){
            canStartHeartBeat = true;

            if (isActivityStarted) {
                logger.debug("HB_ISSUE, onProposalAcceptedResponseEvent, startHeartBeat");
                startHeartBeat();
            }
        }else{
            finishWithFailure();
        }
    }

    /**
     * A pushed no-driver event takes the same path as a NO_AVAILABLE_DRIVER heartbeat status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAvailableDriverEvent(NoAvailableDriverEvent event) {
        logger.debug("CHECK_NO_AVAILABLE_DRIVER, onNoAvailableDriverEvent");
        onNoAvailableDriver(event.getMessage());
    }

    /**
     * Closes without setting a result here, so the caller gets whatever result was set before, or
     * the default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSearchingForDriverScreenEvent(CloseSearchingScreenEvent event) {
        finishWithAnimation();
    }

    /**
     * Unregisters first so no event reaches a destroyed screen, then stops the dots ticker and
     * slides the prebooking card out.
     */
    @Override
    protected void onDestroy() {
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (lottieContainer != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bt_slide_out_down);
            lottieContainer.startAnimation(animation);
        }
    }

    /**
     * Marks the screen active, restarts the progress slide if onStop ended it, and resumes
     * heartbeats when allowed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        logger.debug("HB_ISSUE, onStart");
        isActive = true;
        // The slide loop that onStop ended starts again.
        if (!isVisible && translationAnimator != null) {
            isVisible = true;
            animateProgressView(true);
        }
        if (canStartHeartBeat) {
            logger.debug("HB_ISSUE, onStart, startHeartBeat");
            startHeartBeat();
        }
    }

    /**
     * Heartbeats and the progress slide stop while the screen is not visible; onStart brings both
     * back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        // Stops the local polling loop and also tells HeartBeatService to stop its heartbeats.
        stopHeartBeatService();
        isVisible = false;
    }

    /**
     * Runs the action only when stored credentials exist; without them the action is skipped,
     * polling stops and the phone login page opens.
     */
    private void withCredentials(ActionCallback<Credentials> action) {
        java.util.Optional<Credentials> credentialsOptional = new CredentialsRepository(this).getCredentials();
        if (credentialsOptional.isPresent()) {
            action.call(credentialsOptional.get());
        } else {
            logger.debug(String.format("auth credentials not found"));
            stopHeartBeat();
            LoginNavigator.openPhoneLoginPage(this);
        }
    }

    /**
     * Yes sends a cancel-ride request during an artificial wait and a cancel-proposal request
     * otherwise; while cancelling is not yet allowed, only a visible prebooking cancel button
     * opens the series-cancel dialog.
     */
    public void showCancelDialog() {
        logger.debug("showCancelRequestDialogIfPossible()");
        if (canCancelRide) {
            DialogHelper.showAlert(this,
                    getResources().getString(R.string.cancel_ride_request_dialog_title),
                    getString(R.string.ride_request_cancelled),
                    getString(R.string.yes),
                    (dialogInterface, i) -> {
                        if (isArtificialWait) {
                            sendCancelRideRequest();
                        } else {
                            sendCancelProposalRequest();
                        }
                    },
                    getString(R.string.no),
                    (dialogInterface, i) -> {
                    }, false);
        }
        else if (cancelPrescheduledView != null && cancelPrescheduledView.getVisibility() == View.VISIBLE) {
            showCancelProposalDialog(prescheduledRideId);
        }
    }

    /**
     * Cancels the prescheduled series by id; both success and error end the screen with
     * RESULT_ENDED and an empty intent.
     */
    private void cancelPrescheduledRide(Long prescheduledRideId) {
        // Disabled so the request cannot be sent twice; the dialog's No path enables it again.
        // Both reply paths end with RESULT_ENDED. Only the prebooking layout has the button.
        if (cancelPrescheduledView != null) {
            cancelPrescheduledView.setEnabled(false);
        }
        withCredentials(credentials -> new CancelPrescheduledSeriesRequest(
                credentials,
                getCityId(),
                prescheduledRideId,
                false,
                getClientDetails(), response -> {
                    logger.debug("CancelPrescheduledRecurringSeriesRideRequest response: " + response);
                    finishWithEmptyResult();
                }, error -> {
                    logger.debug("CancelPrescheduledRecurringSeriesRideRequest error: " + String.valueOf(error));
                    finishWithEmptyResult();
                }).send());
    }

    /**
     * Gets a location first, then sends one heartbeat for the current proposal through
     * HeartBeatService with this screen's listeners.
     */
    private void sendHeartBeat() {
        logger.debug("sendHeartBeat()");
        LocationProvider.getInstance().requestLocation(location ->
                withCredentials(credentials ->
                        HeartBeatService.getInstance().sendHeartBeat(
                                SearchingForDriverActivity.this,
                                credentials,
                                true,
                                getCityId(),
                                location,
                                proposalId,
                                false,
                                new RequestFailureInvestigation(SearchingForDriverActivity.class, "sendHeartBeat"),
                                new HeartBeatResponseListener(),
                                new HeartBeatErrorListener())));
    }

    /**
     * The first tick runs at once; later ticks come from the runnable's own three-second repost.
     */
    private void startHeartBeat() {
        logger.debug("startHeartBeat() mHeartbeatsRunning=" + heartBeatsRunning);
        if (!heartBeatsRunning) {
            heartBeatRunnable.run();
            heartBeatsRunning = true;
        }
    }

    /**
     * Reports RESULT_FAILED, used when the booking fails or a heartbeat brings an unexpected ride
     * status.
     */
    private void finishWithFailure() {
        setResult(MapActivity.RESULT_FAILED);
        finishWithAnimation();
    }

    /**
     * Reports RESULT_ENDED with an empty intent, used when an announcement or series cancel ends
     * the wait without a ride.
     */
    private void finishWithEmptyResult() {
        setResult(MapActivity.RESULT_ENDED, new Intent());
        finishWithAnimation();
    }

    /**
     * Every exit goes through here so the same fade transition plays after finish.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    /**
     * Ticks every 700 ms for up to ten minutes, cycling index through 1, 2, 3, 0 to recolor the
     * last three characters of the contacting text.
     */
    private void startDotsAnimation() {

        countDownTimer = new CountDownTimer(10 * 60 * 1000, 700) {

            int index = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: ticks give index 1, 2, 3, 0, 1, ...; at 0 the loop below adds no spans,
                // so all three dots show in the text's own color.
                index = (index < 3) ? index + 1 : 0;

                // Rebuilt from plain text each tick, so spans from the previous tick are dropped
                // before new ones are added.
                Spannable span = new SpannableString(contactingText.getText().toString());
                int length = contactingText.getText().length();

                // Hide the trailing dots one by one to animate them
                for (int i = 0; i < index; i++) {
                    // Each pass puts white over the first i dots and transparent over the rest;
                    // with index 3 the last pass covers dots one and two with white and dot three
                    // with transparent.
                    ForegroundColorSpan visibleSpan = new ForegroundColorSpan(Color.WHITE);
                    span.setSpan(visibleSpan, length - 3, length - 3 + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), length - 3 + i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                contactingText.setText(span);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Stops both the local loop and the service side.
     */
    private void stopHeartBeatService() {
        stopHeartBeat();
        HeartBeatService.getInstance().stopHeartBeats();
    }

    /**
     * Clears the running flag so startHeartBeat can begin a new loop, and removes the pending
     * repost from the latest handler.
     */
    private void stopHeartBeat() {
        logger.debug("stopHeartBeat");
        heartBeatsRunning = false;
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Slides the progress bar across the screen in two 200 ms steps and repeats while visible.
     */
    public void animateProgressView(boolean first) {
        // first=true moves from -screenWidth to 0 (slide in from the left); false moves from 0 to
        // screenWidth (slide out right); e.g. width 1080 gives -1080→0, then 0→1080.
        float start = first ? -screenWidth : 0;
        float end = !first ? screenWidth : 0;
        translationAnimator = ObjectAnimator.ofFloat(progressView, "translationX", start, end);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Waits 500 ms, then runs the opposite step; once isVisible is false nothing more
                // is scheduled and the loop ends.
                ActivityUtil.scheduleOnMainThread(()->{
                    if(isVisible) {
                        animateProgressView(!first);
                    }
                }, 500L);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationAnimator.start();
    }

    /**
     * Cancels the booked ride by its stored id; with no stored id nothing is sent and the screen
     * stays open.
     */
    protected void sendCancelRideRequest() {
        if (rideIdStore.getRideId().isPresent()) {
            withCredentials(credentials -> new CancelRideRequest(
                    credentials,
                    getCityId(),
                    rideIdStore.getRideId().orElse(null),
                    getClientDetails(),
                    rideSupplier,
                    new CancelRideResponseListener(),
                    new CancelRideErrorListener()).send());
        }
    }

    /**
     * Sends the proposal cancel and finishes right away with RESULT_CANCELED, carrying the
     * launching intent back, without waiting for the reply.
     */
    private void sendCancelProposalRequest() {
        withCredentials(credentials -> {
            // Falls back to the proposal id kept in RideProposalRepository when the intent gave
            // none.
            if (proposalId == null) {
                proposalId = new RideProposalRepository(this).getRideProposalId();
            }
            new CancelProposalRequest(
                    credentials,
                    proposalId,
                    getCityId(),
                    getClientDetails(),
                    response -> onRideCanceled(),
                    error -> {
                        // Rethrowing lets the catch clauses sort the error by type; auth errors go
                        // to the shared handler and other API errors to handleError, whose button
                        // finishes with RESULT_CANCELED.
                        try {
                            throw error;
                        } catch (AuthError ae) {
                            ApiErrorHandler.handleAuthError(SearchingForDriverActivity.this, ae);
                        } catch (APIError e) {
                            SearchingForDriverActivity.this.handleError(e, (dialog, whichButton) -> {
                                logger.debug("sendCancelRideProposalRequest APIError RESULT_CANCELED");
                                setResult(RESULT_CANCELED);
                                finishWithAnimation();
                            });
                        }
                    })
                    .send();
        });

        logger.debug("sendCancelRideProposalRequest RESULT_CANCELED");
        setResult(RESULT_CANCELED, getIntent());
        finishWithAnimation();
    }

    /**
     * Drops the stored proposal before reporting RESULT_CANCELED so it is not reused for a later
     * cancel.
     */
    private void onRideCanceled() {
        new RideProposalRepository(this).drop();
        logger.debug("onRideCanceled RESULT_CANCELED");
        setResult(RESULT_CANCELED);
        finishWithAnimation();
    }

    /**
     * Returns the heartbeat, ride supplier and boarding-pass flag with RESULT_OK, unless an
     * artificial wait's timer is still running.
     */
    private void onDriverFound(HeartBeatResponse response, boolean showBoardingPass) {
        if(!isArtificialWait || isTimerFinished) {
            Intent intent = new Intent();
            intent.putExtra("heartBeat", response);
            if (rideSupplier == null) {
                rideSupplier = response.getRideSupplier();
            }
            intent.putExtra("rideSupplier", rideSupplier);
            intent.putExtra("showBoardingPass", showBoardingPass);
            logger.debug("onDriverFound RESULT_OK mIsTimerFinished=" + isTimerFinished);
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        }else{
            // The five-second timer in onCreate checks this flag and calls back here with
            // lastHeartBeatResponse once it runs out.
            pendingDriverFound = true;
        }
    }

    /**
     * Drops the stored proposal and reports RESULT_CANCELED with the no-driver message added to a
     * copy of the launching intent.
     */
    private void onNoAvailableDriver(String message) {
        new RideProposalRepository(this).drop();
        Intent intent = new Intent(this.getIntent());
        intent.putExtra("gotFTTGError", true);
        intent.putExtra("noAvailableDriverMessage", message);
        setResult(RESULT_CANCELED, intent);
        // The result is already set, so the delayed close only defers finish; the flag is cleared
        // when the delay ends.
        if(shouldWaitForTimer) {
            ActivityUtil.scheduleOnMainThread(() -> {
                logger.debug("CHECK_NO_AVAILABLE_DRIVER, close with timer");
                shouldWaitForTimer = false;
                logger.debug("onNoAvailableDriver onClick RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + shouldWaitForTimer);
                finishWithAnimation();
            }, 5000L);
        }else{
            logger.debug("CHECK_NO_AVAILABLE_DRIVER, close without timer");
            logger.debug("onNoAvailableDriver else part RESULT_CANCELED mShouldWaitForTimerToCloseScreen=" + shouldWaitForTimer);
            finishWithAnimation();
        }
    }

    /**
     * Pauses the Lottie animation and heartbeats while the dialog is open; it needs the prebooking
     * views, which its callers only reach in that layout.
     */
    private void showCancelProposalDialog(Long rideIdToCancel) {
        lottieView.pauseAnimation();
        // No restarts the loop and re-enables the cancel button that cancelPrescheduledRide
        // disabled; Yes leaves heartbeats stopped because the screen is about to end.
        stopHeartBeatService();
        DialogHelper.showAlert(this,
                getString(R.string.proposal_cancelled),
                getString(R.string.yes),
                (dialog, which) -> {
                    lottieView.resumeAnimation();
                    cancelPrescheduledRide(rideIdToCancel);
                },
                getString(R.string.no),
                (dialog, which) -> {
                    logger.debug("confirm cancel proposal: declined.");
                    lottieView.resumeAnimation();
                    startHeartBeat();
                    cancelPrescheduledView.setEnabled(true);
                }, false);
    }

    /**
     * Measures with the exact screen width and at most the screen height, so the card's height is
     * known without a layout pass.
     */
    private int measureViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    /**
     * Applies a SRC_ATOP color filter to every layer matched by each key path, so the layers take
     * the color.
     */
    private void applyLottieColor(List<KeyPath> layers, int color) {
        for (KeyPath element : layers) {
            lottieView.addValueCallback(element, LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<>(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)));
        }
    }

    /**
     * Each run sends one heartbeat and reposts itself after 3 s on a new Handler; once the
     * activity is finishing it stops rescheduling.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            logger.debug("mHeartBeat.run()");
            if (!isFinishing()) {
                sendHeartBeat();
                heartBeatHandler = new Handler();
                heartBeatHandler.postDelayed(this, 3 * 1000);
            }
        }
    };

    // Returns true when the assignment status was handled here and the ride status should not be processed
    private boolean handleHeartBeatResponse(HeartBeatResponse heartBeatResponse) {
        // A null ride details object gives a null assignment status through resolveOrNull, so
        // neither branch below is taken.
        CurrentRideDetails currentRideDetails = heartBeatResponse.getCurrentRideDetails();
        AssignmentStatus assignmentStatus = ObjectUtils.resolveOrNull(()-> currentRideDetails.getStatus());
        Announcement announcement = heartBeatResponse.getAnnouncement();
        boolean handled = false;

        // Pending assignment counts as handled, so its ride status is not checked and polling goes
        // on.
        if (AssignmentStatus.PENDING_FOR_ASSIGNMENT.equals(assignmentStatus)) {
            logger.debug("OnHeartBeatResponse PENDING_FOR_ASSIGNMENT");
            handled = true;
        } else if ((AssignmentStatus.FAILED_ASSIGNMENT.equals(assignmentStatus) ||
                AssignmentStatus.DELAYED_ASSIGNMENT.equals(assignmentStatus)) && announcement != null) {
                    showAnnouncement(announcement);
                    handled = true;
        }
        // In prebooking, each reply refreshes the series id to cancel and shows the cancel button
        // only while the status was handled here.
        if (isPrebooking) {
            prescheduledRideId = ObjectUtils.resolveOrNull(()-> currentRideDetails.getPrescheduledRideId());
            cancelPrescheduledView.setVisibility(handled ? View.VISIBLE : View.GONE);
        }
        return handled;
    }

    /**
     * Stops heartbeats while the announcement is shown; if it cannot be shown, the screen ends
     * with RESULT_ENDED.
     */
    private void showAnnouncement(Announcement announcement) {
        stopHeartBeatService();
        if (!AnnouncementDialogs.showAnnouncementAction(this,
                announcement,
                new AnnouncementAlertDialog.AnnouncementDialogListener() {
                    @Override
                    public void onFailure() {
                        logger.info("Keep waiting");
                        startHeartBeat();
                    }

                    @Override
                    public void onSuccess() {
                        // Uses the first button whose action is a prescheduled-ride cancel and
                        // takes its series id; with none found the screen just ends.
                        Long prescheduledRideId = null;
                        for (AnnouncementButton button : announcement.getButtons()) {
                            if (AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE.equals(button.getAction())) {
                                prescheduledRideId = ObjectUtils.resolveOrNull(()->button.getActionData().getPrescheduledRideId());
                                break;
                            }
                        }
                        if (prescheduledRideId != null) {
                            cancelPrescheduledRide(prescheduledRideId);
                        } else {
                            finishWithEmptyResult();
                        }
                    }
                },
                null,
                AnnouncementSource.Proposal)) {
                    finishWithEmptyResult();
                }
    }

    /**
     * Turns a heartbeat reply into an exit or keeps waiting, after handleHeartBeatResponse has had
     * the first say.
     */
    private class HeartBeatResponseListener implements ResponseListener<HeartBeatResponse> {
        @Override
        public void onResponse(HeartBeatResponse heartBeatResponse) {
            CurrentRideDetails currentRideDetails = heartBeatResponse.getCurrentRideDetails();
            if(!handleHeartBeatResponse(heartBeatResponse)) {
                RideStatus rideStatus = null;
                // A pending ride status in the reply takes priority over the status inside the
                // current ride details.
                if (heartBeatResponse.getPendingRideStatus() != null) {
                    rideStatus = heartBeatResponse.getPendingRideStatus();
                } else if (currentRideDetails != null) {
                    rideStatus = currentRideDetails.getRideStatus();
                }
                if (rideStatus != null) {
                    logger.debug("OnHeartBeatResponse rideStatus=" + rideStatus.toString());
                    switch (rideStatus) {
                        case ACCEPTED:
                            // Kept so a driver held back by the artificial-wait timer can still be
                            // delivered when the timer ends.
                            lastHeartBeatResponse = heartBeatResponse;
                            onDriverFound(heartBeatResponse, heartBeatResponse.getBoardingPass() != null);
                            if (heartBeatResponse.getCurrentRideDetails() != null)
                                rideIdStore.save(heartBeatResponse.getCurrentRideDetails().getRideId());
                            break;
                        // Still searching: nothing happens and the next tick polls again.
                        case SEARCHING_FOR_DRIVER:
                            break;
                        // No-show and cancelled both end as a cancel, dropping the stored
                        // proposal.
                        case NO_SHOW:
                        case CANCELLED:
                            onRideCanceled();
                            break;
                        case NO_AVAILABLE_DRIVER:
                            onNoAvailableDriver(heartBeatResponse.getNoAvailableDriverMessage());
                            break;
                        // Any other status ends the screen with RESULT_FAILED.
                        default:
                            finishWithFailure();
                            logger.warning("OnHeartBeatResponse unexpected rideStatus: " + rideStatus);
                    }
                } else {
                    logger.debug("OnHeartBeatResponse rideStatus is null. probably a heartbeat that was sent before the proposal was accepted");
                    // A reply with no ride status at all is treated as a cancel.
                    onRideCanceled();
                }
            }
        }
    }

    /**
     * Sorts heartbeat errors by type; only auth errors stop the loop, the others are logged or
     * toasted and polling goes on.
     */
    private class HeartBeatErrorListener implements ErrorListener {
        @Override
        public void onErrorResponse(APIError error) {
            // The catch clauses run in order, so the narrower types are matched before the general
            // APIError clause.
            try {
                throw error;
            } catch (AuthError e) {
                new RideProposalRepository(SearchingForDriverActivity.this).drop();
                stopHeartBeat();
                ApiErrorHandler.handleAuthError(SearchingForDriverActivity.this, e);
            } catch (UnsupportedAppVersion e) {
                logger.error("SearchingForDriverActivity.OnHeartBeatError UnsupportedAppVersion: " + e.getMessage());
            } catch (TException e) {
                logger.error("SearchingForDriverActivity.OnHeartBeatError TException: " + e.getMessage());
            } catch (APIError e) {
                // Any other API error shows a short server-error toast on each failed tick.
                Toast.makeText(getBaseContext(), getString(R.string.error_server_short), Toast.LENGTH_LONG).show();
                logger.error("SearchingForDriverActivity.OnHeartBeatError APIError: " + e.getClass().toString() + ": " + e.getMessage());
            }
        }
    }

    /**
     * A confirmed ride cancel ends the screen with RESULT_CANCELED.
     */
    protected class CancelRideResponseListener implements ResponseListener<CancelRideResponse> {
        @Override
        public void onResponse(CancelRideResponse response) {
            logger.debug("OnCancelRideResponse RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            finishWithAnimation();
        }
    }

    protected class CancelRideErrorListener implements ErrorListener {
        @Override
        public void onErrorResponse(APIError error) {
            // Auth errors go to the shared handler; other errors show handleError, whose button
            // ends the screen with RESULT_CANCELED.
            try {
                throw error;
            } catch (AuthError e) {
                ApiErrorHandler.handleAuthError(SearchingForDriverActivity.this, e);
            } catch (APIError e) {
                SearchingForDriverActivity.this.handleError(e, (dialog, whichButton) -> {
                    logger.debug("OnCancelRideError onClick() RESULT_CANCELED");
                    setResult(RESULT_CANCELED);
                    finishWithAnimation();
                });
            }
        }
    }
}

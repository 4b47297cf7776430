/*
 * Presents the pickup and dropoff address bar. It keeps the pickup state, the dropoff state and
 * the address type being edited, and turns clicks on the view into event-bus events for other
 * components. Address setters update the view and post AddressChangedEvent, and the dropoff state
 * setter posts DropoffStateEvent. Heartbeat callbacks reset the presenter after a silent no-show,
 * or clear recent searches when the response carries a feedback ride. The refresh-email button
 * starts a five-second timer that checks the session every second and resets the view once the
 * email is verified. The constructor wires listeners and fills both fields with default texts, so
 * the view must be ready when the presenter is created.
 */
package via.rider.controllers;

import android.location.Address;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.transition.TransitionListenerAdapter;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import via.rider.ViaRiderApplication;
import via.rider.components.DescribeClickListener;
import via.rider.components.map.PickupDropoffAddressView;
import via.rider.eventbus.event.AddressChangedEvent;
import via.rider.eventbus.event.DropoffStateEvent;
import via.rider.eventbus.event.PickupClickEvent;
import via.rider.eventbus.event.PickupStateEvent;
import via.rider.eventbus.event.RefreshEmailEvent;
import via.rider.eventbus.event.ResetEvent;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.verification.EmailVerificationStatus;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.frontend.response.UserSession;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.PickupDropoffContract;
import via.rider.interfaces.listeners.CancelRideListener;
import via.rider.interfaces.listeners.HeartBeatListener;
import via.rider.model.AddressType;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.SearchedAddressRepository;

import zurich.pikmi.R;

/**
 * As a CancelRideListener and HeartBeatListener, only onHeartBeat does any work; the cancel-ride
 * callbacks and onHeartBeatError are empty.
 */
public class PickupDropoffPresenter extends BasePresenter<PickupDropoffAddressView>
        implements HeartBeatListener, CancelRideListener {

    private static final ViaLogger logger = ViaLogger.getLogger(PickupDropoffPresenter.class);

    /**
     * Decides what a click on the pickup bar posts and which type getCurrentAddressType reports.
     */
    private PickupState pickupState;
    /**
     * DROPOFF_RESET and DROPOFF_SET both count as set in isDropoffSet.
     */
    private DropoffState dropoffState;

    /**
     * The field that showAddressInput, hideAddressInput, setAddressTypeEnabled and
     * updateClearButtonVisibility act on; it is separate from pickupState, which
     * getCurrentAddressType uses instead.
     */
    private AddressType addressType;

    /**
     * When true, a click on a pickup bar that is already set is ignored, but the
     * PickupStateEvent(false) is still posted first.
     */
    private boolean suppressPickupClick;
    private boolean blocked;
    /**
     * Null until the refresh-email button is first clicked.
     */
    private CountDownTimer refreshEmailTimer;


    /**
     * Starts with pickup not set, dropoff not set and the pickup field as the active address type.
     * The two default-address calls also post AddressChangedEvents while the presenter is being
     * built.
     */
    public PickupDropoffPresenter(
            PickupDropoffAddressView contentView,
            GoogleApiClient googleApiClient) {

        super(contentView);
        pickupState = PickupState.PICKUP_NOT_SET;
        dropoffState = DropoffState.DROPOFF_NOT_SET;
        addressType = AddressType.PICKUP;
        suppressPickupClick = false;

        new FeatureToggleRepository(getContext());
        searchedAddressRepository = new SearchedAddressRepository();
        favoritesAddressRepository = FavoritesAddressRepository.getInstance();
        setupListeners();
        updatePickupAddress(getView().getResources().getString(R.string.pickup_default_address));
        setDropoffAddress(getView().getResources().getString(R.string.dropoff_default_address));
    }

    /**
     * Runs for 5000 ms and ticks every 1000 ms; on each tick it checks the current session's email
     * verification state. Once the state is VERIFIED it cancels the timer and resets the view, and
     * because of the cancel, onFinish does not run in that case. If time runs out first, onFinish
     * re-enables the refresh button that the click handler disabled.
     */
    private void startRefreshEmailTimer() {
        refreshEmailTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                UserSession userSession = ViaRiderApplication.getInstance().getSessionManager().getUserSession();
                if(userSession != null && userSession.getRiderAccount().getEmailVerificationState() != null &&
                        EmailVerificationStatus.VERIFIED.equals(userSession.getRiderAccount().getEmailVerificationState().getState())) {
                    cancelRefreshEmailTimer();
                    resetView();
                }
            }
            @Override
            public void onFinish() {
                logger.debug("BOOK_FLOW, countdown timer finished");
                getView().setRefreshEmailVerificationButtonEnabled(true);

            }
        };
        refreshEmailTimer.start();
    }

    public enum PickupState {
        PICKUP_SET, PICKUP_NOT_SET
    }

    public enum DropoffState {
        DROPOFF_NOT_SET, DROPOFF_RESET, DROPOFF_SET
    }

    public PickupDropoffContract getContentView() {
        return getView();
    }

    public void resetView() {
        getView().reset();
    }

    public boolean isViewBusy() {
        return getView().isBusy();
    }

    /**
     * True for DROPOFF_RESET as well as DROPOFF_SET.
     */
    public boolean isDropoffSet() {
        return (dropoffState == DropoffState.DROPOFF_RESET || dropoffState == DropoffState.DROPOFF_SET);
    }

    public boolean isPickupFocused() {
        return getView().isPickupFocused();
    }

    public boolean isSuppressPickupClick() {
        return suppressPickupClick;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isViewSearching() {
        return getView().isSearching();
    }

    public void postResetEvent() {
        postEvent(new ResetEvent());
    }

    /**
     * Resets the base presenter, hides the dropoff bar, switches both icons to the edit images,
     * posts ResetEvent and marks pickup as not set. dropoffState is not changed here, so
     * isDropoffSet can still return true afterwards.
     */
    public void resetPickupAndDropoff() {
        resetPresenter();
        setDropoffVisibility(View.GONE);
        setPickupIcon(true);
        setDropoffIcon(true);
        postResetEvent();
        setPickupState(PickupState.PICKUP_NOT_SET);
    }

    public void showAddressInput() {
        getView().showAddressInput(addressType);
    }

    public void hideAddressInput() {
        getView().hideAddressInput(addressType);
    }

    /**
     * Wires the view's click and key handlers; both describe-click handlers skip their main work
     * while the view reports busy.
     */
    protected void setupListeners() {
        getView().setOnDescribeDropoffClickListener(new DescribeClickListener() {
            @Override
            public void onDescribeClick(View view) {
                if (!getView().isBusy()) {
                    AnalyticsLogger.logCustomEvent("do_address_bar_click");
                    // Posts the DropoffState enum value itself as the event, so subscribers
                    // receive the current dropoff state.
                    postEvent(dropoffState);
                }
            }
        });

        getView().setOnDescribePickupClickListener(new DescribeClickListener() {
            @Override
            public void onDescribeClick(View view) {
                // Posted before the busy check, so it goes out even when the rest of the click is
                // ignored.
                ViaRiderApplication.getInstance().getEventBus().post(new PickupStateEvent(false));
                if (!getView().isBusy()) {
                    // A pickup that is not set posts PickupClickEvent(PICKUP_NOT_SET); a pickup
                    // that is set posts PickupClickEvent(PICKUP_SET) unless suppressPickupClick is
                    // on.
                    switch (pickupState) {
                        case PICKUP_NOT_SET:
                            AnalyticsLogger.logCustomProperty("pu_address_bar_click", "ride_phase", "set_pu");
                            postEvent(new PickupClickEvent(PickupState.PICKUP_NOT_SET));
                            break;
                        case PICKUP_SET:
                            if (isSuppressPickupClick()) {
                                return;
                            }
                            AnalyticsLogger.logCustomProperty("pu_address_bar_click", "ride_phase", "set_do");
                            postEvent(new PickupClickEvent(PickupState.PICKUP_SET));
                            break;
                    }
                }
            }
        });

        // The same listener goes on both fields and reports Enter key-down events as handled.
        getView().setPickupEtKeyListener(enterKeyListener);
        getView().setDropoffEtKeyListener(enterKeyListener);
        // The button stays disabled until the timer's onFinish runs; a verified session stops the
        // timer and resets the view instead.
        getView().setRefreshEmailClickListener(view -> {
            postEvent(new RefreshEmailEvent());
            this.getView().setRefreshEmailVerificationButtonEnabled(false);
            startRefreshEmailTimer();
        });
    }

    public void clearView() {
        getView().clear();
    }

    /**
     * Null or empty text is ignored, so the view keeps its text and no AddressChangedEvent is
     * posted.
     */
    public void updatePickupAddress(@Nullable String address) {
        if (!TextUtils.isEmpty(address)) {
            getView().setPickupAddress(address);
            postEvent(new AddressChangedEvent(AddressType.PICKUP, address));
        }
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCategoryIconVisible(boolean visible) {
        getView().setCategoryIconEnabled(visible);
    }

    /**
     * isEdit true shows the edit image and false the search image; setPickupIcon follows the same
     * rule.
     */
    public void setDropoffIcon(boolean isEdit) {
        getView().setDropoffLeftImage(isEdit ? R.drawable.ic_do_edit : R.drawable.ic_do_search);
    }

    public void setSuppressPickupClick(boolean suppressPickupClick) {
        this.suppressPickupClick = suppressPickupClick;
    }

    public void setPickupIcon(boolean isEdit) {
        getView().setPickupLeftImage(isEdit ? R.drawable.ic_pu_edit : R.drawable.ic_pu_search);
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        getView().setShouldPlayAccessibility(accessibilityEnabled);
    }

    public void setAddressTypeEnabled(boolean isEnabled) {
        getView().setAddressTypeEnabled(isEnabled, addressType);
    }

    @Override
    public void onCancelRide(CancelRideResponse cancelRideResponse) {

    }

    @Override
    public void onCancelRideError(APIError error) {

    }

    @Override
    public void onHeartBeatError(APIError error) {

    }

    @Override
    public void resetPresenter() {
        super.resetPresenter();
    }

    /**
     * Does nothing if no timer has been started.
     */
    public void cancelRefreshEmailTimer() {
        if (refreshEmailTimer != null) {
            logger.debug("BOOK_FLOW, cancelRefreshEmailVerificationTimer");
            refreshEmailTimer.cancel();
        }
    }

    public void disableViewClicks() {
        logger.debug("DISABLED PICKUP BUTTON: disableViewClicks()");
        getView().disableClicks();
    }

    public void enableViewClicks() {
        logger.debug("DISABLED PICKUP BUTTON: enableViewClicks()");
        getView().enableClicks();
    }

    /**
     * Comes from pickupState, not addressType: a pickup that is not set means the pickup field,
     * and otherwise the dropoff field.
     */
    public AddressType getCurrentAddressType() {
        return pickupState.equals(PickupState.PICKUP_NOT_SET) ? AddressType.PICKUP : AddressType.DROPOFF;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public String getDropoffAddress() {
        return getView().getDropoffAddress();
    }

    public int getDropoffViewHeight() {
        return getView().getDropoffViewHeight();
    }

    public String getPickupAddress() {
        return getView().getPickupAddress();
    }

    public int getPickupViewHeight() {
        return getView().getPickupViewHeight();
    }

    public PickupState getPickupState() {
        return pickupState;
    }

    public void setPickupAddressTitle(@StringRes int resId) {
        getView().setPickupAddressTitle(resId);
    }

    public void setEmailVerificationWarning(String emailVerificationWarning) {
        getView().setEmailVerificationWarningText(emailVerificationWarning);
    }

    /**
     * Like updatePickupAddress, null or empty text changes nothing and posts no event.
     */
    public void setDropoffAddress(@Nullable String address) {
        if (!TextUtils.isEmpty(address)) {
            getView().setDropoffAddress(address);
            postEvent(new AddressChangedEvent(AddressType.DROPOFF, address));
        }
    }

    public void setDropoffVisibility(int visibility) {
        getView().setDescribeDropoffVisibility(visibility);
    }

    public void setPickupState(@NonNull PickupState pickupState) {
        this.pickupState = pickupState;
    }

    /**
     * Every call posts a DropoffStateEvent, even if the state did not change: false for
     * DROPOFF_NOT_SET and true for DROPOFF_RESET or DROPOFF_SET.
     */
    public void setDropoffState(@NonNull DropoffState dropoffState) {
        logger.debug("DROPOFF BLOCKED set dropoff state to " + dropoffState.name());
        this.dropoffState = dropoffState;
        if(dropoffState == DropoffState.DROPOFF_NOT_SET) {
            postEvent(new DropoffStateEvent(false));
        } else {
            postEvent(new DropoffStateEvent(true));
        }
    }

    /**
     * Returns early while the pending ride is searching for a driver or found no driver. On a
     * silent refresh where the current ride has a status, only NO_SHOW resets the presenter.
     * Otherwise a feedback ride in the response clears the searched-address history.
     */
    @Override
    public void onHeartBeat(HeartBeatResponse response, boolean isSilentRefresh) {
        if (response.getPendingRideStatus() != null && response.getPendingRideStatus().equals(RideStatus.SEARCHING_FOR_DRIVER)) { return;}
        if (response.getPendingRideStatus() != null && response.getPendingRideStatus().equals(RideStatus.NO_AVAILABLE_DRIVER)) { return; }
        if (response != null && response.getCurrentRideDetails() != null && response.getCurrentRideDetails().getRideStatus() != null && isSilentRefresh) {
            switch (response.getCurrentRideDetails().getRideStatus()) {
                case NO_SHOW:
                    resetPresenter();
                    break;
            }
        } else if (response.getFeedbackRide() != null) {
            searchedAddressRepository.clear();
        }
    }

    public void setAddressType(@NonNull AddressType addressType) {
        this.addressType = addressType;
    }

    /**
     * Shows the clear button of the active address type only when its text is not empty.
     */
    public void updateClearButtonVisibility(Editable s) {
        if (addressType == AddressType.PICKUP) {
            getView().setClearPickupVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        } else {
            getView().setClearDropoffVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Created in the constructor; it takes recent searches from updateRecentAddresses and is
     * cleared by onHeartBeat when a feedback ride arrives.
     */
    private SearchedAddressRepository searchedAddressRepository;

    /**
     * Returning true marks only Enter key-down events as handled; every other key, including Enter
     * key-up, is passed on.
     */
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
        }
    };

    /**
     * Uses getCurrentAddressType, so the entry is stored under pickup until pickupState becomes
     * PICKUP_SET, whatever addressType holds. The view's current address for that type is stored
     * together with the given search list.
     */
    public void updateRecentAddresses(ArrayList<Address> searchedAddresses) {
        if (getCurrentAddressType().equals(AddressType.PICKUP)) {
            searchedAddressRepository.updatePickupAddress(getContentView().getAddress(AddressType.PICKUP), searchedAddresses);
        } else {
            searchedAddressRepository.updateDropoffAddress(getContentView().getAddress(AddressType.DROPOFF), searchedAddresses);
        }
    }

    public void addTransitionListener(TransitionListenerAdapter listenerAdapter) {
        getView().addTransitionListener(listenerAdapter);
    }

}

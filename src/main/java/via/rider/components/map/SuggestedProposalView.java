/*
 * Drives a bottom panel over a map that shows one of six content states: a loading spinner, a list
 * of ride proposals in a bottom sheet, a scheduler, an error, booking details or extra passengers.
 * updateView is the central switch. It starts a slide-and-fade transition from the current state's
 * view to the new one and records viewType at once. It then sets the visibility and enabled state
 * of every button and container from the new type. stableViewType only catches up when the
 * transition ends or is cancelled, and at that point a ViewTypeChangedEvent is posted. Heights
 * come from measuring child views against viewWidth and screenHeight, and they feed the sheet's
 * peek height and the zoom button's bottom margin. onInitViews binds every field and must run
 * before any other method.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.UiConstants;
import via.rider.ViaRiderApplication;
import via.rider.adapters.ProposalsAdapter;
import via.rider.analytics.events.timetable.TimetableAnalytics;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ProposalProfilePaymentView;
import via.rider.components.ProposalZoomButton;
import via.rider.components.RoundedOutlineProvider;
import via.rider.components.UserLockBottomSheetBehavior;
import via.rider.components.details.BookingDetailsView;
import via.rider.components.passengers.ExtraPassengersView;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.components.tracking.BookingFlowStep;
import via.rider.components.tracking.BookingFlowTrackingHeaderView;
import via.rider.components.tracking.TrackingManager;
import via.rider.eventbus.event.NextButtonClickEvent;
import via.rider.eventbus.event.ProposalPositionEvent;
import via.rider.eventbus.event.ProposalsHeaderClickEvent;
import via.rider.eventbus.event.ProposalsViewShownEvent;
import via.rider.eventbus.event.SelectFirstProposalEvent;
import via.rider.eventbus.event.ViewTypeChangedEvent;
import via.rider.frontend.entity.proposal.PriceBreakdown;
import via.rider.frontend.entity.proposal.PricingParams;
import via.rider.frontend.entity.proposal.RideInfo;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.error.ServiceInactiveError;
import via.rider.frontend.prescheduling.PrescheduledSelection;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.Features;
import via.rider.model.ProposalItem;
import via.rider.model.ZoomType;
import via.rider.model.ZoomTypeEvent;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/**
 * Implements the schedule flipper listener only to log section clicks; all schedule confirmation
 * goes through confirmScheduleChange and the scheduler's own observers.
 */
public class SuggestedProposalView extends BaseProposalView implements ProposalPreschedulingView.ScheduleFlipperListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SuggestedProposalView.class);

    // Layouts
    private RelativeLayout animationContainer;
    private View bottomView;
    private View errorContainer;
    private CoordinatorLayout proposalsContainer;
    private ProposalSpinnerView spinnerView;
    private ProposalPreschedulingView preschedulingView;

    //Error
    private CustomTextView errorText;
    /**
     * Holds the last error passed to showProposalError. It is cleared by resetInitialState and by
     * switching to PROPOSALS, and read in updateView's ERROR branch to decide whether "try again"
     * is disabled.
     */
    private Optional<? super APIError> error = Optional.empty();
    /**
     * Set true on switching to ERROR and false on SPINNER or PROPOSALS; SCHEDULER, DETAILS and
     * PASSENGERS leave it unchanged, so handleBackButtonClick can return from the scheduler to the
     * error that preceded it.
     */
    private boolean errorShown = false;

    //Buttons
    private CustomButton scheduleButton;
    private ImageView schedulerSpinner;
    /**
     * progressContainer wraps the bottom buttons, schedulerBtnProgress overlays the scheduler
     * button with a spinner, profilePreschedulingContainer holds payment and scheduler entry, and
     * selectFirstProposalView is the accessibility shortcut to pick the first proposal.
     */
    private View progressContainer, schedulerBtnProgress, profilePreschedulingContainer, selectFirstProposalView;
    private CustomButton nextButton;
    private View confirmProposalButton;

    //Booking Detail
    private BookingDetailsView bookingDetailsView;

    // Extra passengers
    private ExtraPassengersView extraPassengersView;

    //Proposals View
    private RecyclerView proposalsRecyclerView;
    private View scrollIndicator;
    private View scrollIndicatorBg;
    private ImageView scrollIndicatorArrow;
    private RelativeLayout bottomSheetLayout;
    private ProposalsAdapter proposalsAdapter;
    private PricingBreakdownView pricingBreakdownView;
    private String proposalsHeaderText;
    /**
     * Cast from the sheet behavior in onInitViews; its lock is turned on while the pricing
     * breakdown is shown and off when it is hidden.
     */
    private UserLockBottomSheetBehavior bottomSheetBehavior;
    private ProposalZoomButton zoomButton;
    private LinearLayoutManager layoutManager;

    //Profile Payment
    private ProposalProfilePaymentView profilePaymentView;

    //ProgressLayout View
    private View progressLayout;
    private View mapMarkerLoader;
    /**
     * Assigned only in showProgressLayout, so it stays null until that runs; hideProgressLayout
     * checks for that.
     */
    private AnimationDrawable loaderAnimation;

    //Button to show scheduler
    private View showSchedulerButton;

    private FeatureToggleRepository featureToggleRepository;
    /**
     * Lazily cached by getItemHeight; zero means the proposal row has not been measured yet.
     */
    private int itemHeight;
    /**
     * Extra vertical space reserved by the caller, subtracted from the screen height when deciding
     * whether four proposal rows fit.
     */
    private int additionalPadding;
    /**
     * Previous state reported to the sheet callback; starts collapsed to match the state set in
     * onInitViews, so the first drag from collapsed is read as an expand.
     */
    private int lastSheetState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Last value computed by calculateBottomViewHeight; it is returned unchanged when viewType is
     * null.
     */
    private int bottomViewHeight = 0;
    /**
     * Whether the proposal list is currently in expanded mode; kept in step with the adapter's
     * expanded flag and the arrow rotation.
     */
    private boolean sheetExpanded = false;

    private String scheduleButtonText;
    private String selectedTimeslotMethod;

    /**
     * viewType changes as soon as updateView runs, while stableViewType only changes when the
     * switch animation finishes; both start at SPINNER because the spinner is the initial content.
     */
    private ProposalViewType viewType = ProposalViewType.SPINNER;
    private ProposalViewType stableViewType = ProposalViewType.SPINNER;

    private View.OnClickListener zoomClickListener = v -> toggleZoomType(true);

    /**
     * Header visibility saved by showPricingBreakdown before it hides the header, and restored by
     * hidePricingBreakdown.
     */
    private int savedHeaderVisibility = View.GONE;

    private BookingFlowTrackingHeaderView trackingHeader;
    private View flowTrackingHeader;
    private View.OnClickListener goToProposalsClickListener = v -> hidePricingBreakdown(true);

    /**
     * Translates sheet state changes into expanded or collapsed list mode, so the arrow, adapter
     * and top circle follow the user's drags as well as arrow taps.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheetView, int newState) {
            // Because && binds tighter than ||, this fires when dragging or settling away from
            // expanded, or whenever the sheet reaches collapsed from any state.
            if (lastSheetState == BottomSheetBehavior.STATE_EXPANDED &&
                    (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING)
                    || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                logger.debug("Proposal Drawer: onStateChanged, COLLAPSE, SHOW BTN");
                updateExpandedState(false);
            }
            // Mirror case: dragging or settling away from collapsed, or reaching expanded from any
            // state, switches to expanded mode; a drag only starts the switch early.
            if (lastSheetState == BottomSheetBehavior.STATE_COLLAPSED && (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING)
                    || newState == BottomSheetBehavior.STATE_EXPANDED) {
                logger.debug("Proposal Drawer: onStateChanged, EXPAND, HIDE BTN");
                updateExpandedState(true);
            }
            logger.debug("roposal Drawer: onStateChanged:" + newState);
            // Stored after both checks so each check compares against the state before this
            // change.
            lastSheetState = newState;
        }

        @Override
        public void onSlide(@NonNull View bottomSheetView, float slideOffset) {
        }

        // Returns early when the list has no more rows than fit, so short lists never rotate the
        // arrow or change adapter mode, and sheetExpanded is then left as it was. Otherwise it
        // acts only on a real change and records the new mode.
        private void updateExpandedState(boolean expanded) {
            if (proposalsAdapter == null || proposalsAdapter.getItemCount() <= getMinItemsToShow()) {
                return;
            }
            if (sheetExpanded != expanded) {
                scrollIndicatorArrow.setRotation(expanded ? 180.0f : 0.0f);
                scrollIndicator.setContentDescription(getContext().getString(expanded ? R.string.talkback_collapse : R.string.talkback_expand));
                proposalsAdapter.setExpanded(expanded);
                // Jumping to the top keeps the first row aligned with the top circle, which
                // updateFirstItemTopCircle then recolors from that row.
                proposalsRecyclerView.scrollToPosition(0);
                updateFirstItemTopCircle();
            }
            sheetExpanded = expanded;
        }
    };

    /**
     * Lets a screen reader user pick the first proposal with a single tap on the shortcut view;
     * the selection itself is handled by whoever listens for the event.
     */
    private View.OnClickListener accessibilityClickListener = v -> ViaRiderApplication.getInstance().getEventBus().post(new SelectFirstProposalEvent());

    private View.OnClickListener scrollArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read before setState, because after the call the state may already report the
            // target, and then the analytics type would be reversed.
            boolean wasExpanded = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
            bottomSheetBehavior.setState(wasExpanded ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);

            //track clicking on the scroll button + did user expand or collapse
            Map<String, String> params = new HashMap<>();
            if (wasExpanded) {
                params.put("type", "collapse");
            } else {
                params.put("type", "expand");
            }
            AnalyticsLogger.logCustomProperty("proposal_scroll_arrow_click", MParticle.EventType.Transaction, params);
        }
    };

    /**
     * Keeps the top circle's color and highlight matched to whichever proposal is currently first
     * on screen while the list scrolls.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateFirstItemTopCircle();
        }
    };

    public SuggestedProposalView(Context context) {
        super(context);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuggestedProposalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Prescheduling is offered only when the toggle allows it, when on-demand booking is not
     * blocked or the timeslots offer both immediate and scheduled types, and when the panel shows
     * proposals or an error. In the spinner state, for example, it is always false.
     */
    private boolean isPreschedulingEnabled() {
        return featureToggleRepository.allowPreschedulingRides()
                && (!featureToggleRepository.shouldBlockOnDemandBooking() || PreschedulingTimeslotsRepository.getInstance().containsBothImmediateAndScheduleBookingTypes())
                && (ProposalViewType.PROPOSALS.equals(viewType) || ProposalViewType.ERROR.equals(viewType));
    }

    private void setNextButtonEnabled(Boolean enabled) {
        nextButton.setEnabled(enabled);
        // A disabled button is dimmed to 0.2 alpha, which is the same rule that
        // setConfirmButtonEnabled applies to the confirm button.
        nextButton.setAlpha(enabled ? UiConstants.ALPHA_ENABLED : 0.2f);
    }

    private void showSpinner() {
        spinnerView.setVisibility(VISIBLE);
    }

    /**
     * Shows the shared payment and scheduler row only while the scheduler view itself is hidden
     * and at least one of its two contents, profile payment or the scheduler button, would be
     * visible.
     */
    private void updatePreschedulingContainer() {
        profilePreschedulingContainer.setVisibility(preschedulingView.getVisibility() != VISIBLE
                && (shouldShowProfilePayment() || showSchedulerButton.getVisibility() == VISIBLE) ? VISIBLE : GONE);
    }

    private int getBottomButtonViewHeight() {
        return measureViewHeight(bottomView);
    }

    /**
     * Peek height is min(count, minItems) rows plus the corner and top-margin extra, plus a bottom
     * margin unless personas is on. For 6 proposals with 4 fitting and rows of 100 px, that is 400
     * plus the extras. With no adapter the extras are still added, so the result is zero only when
     * those dimensions are zero.
     */
    private int getBottomSheetViewPeekHeight() {
        int bottomSheetHeight = 0;
        if (proposalsAdapter != null) {
            int proposalsCount = proposalsAdapter.getItemCount();
            int itemHeight = getItemHeight();
            bottomSheetHeight = proposalsCount > getMinItemsToShow() ? getMinItemsToShow()
                    * itemHeight : proposalsCount * itemHeight;
        }

        return bottomSheetHeight
                + getExtraHeightForBottomSheet()
                + (Features.PersonasFeature.isEnabled() ? 0 : getResources().getDimensionPixelOffset(R.dimen.proposal_button_margin_bottom)
        );
    }

    private int getErrorContainerViewHeight() {
        return measureViewHeight(errorContainer);
    }

    /**
     * The sheet's rounded top corner radius plus the gap above the list; subtracted again in
     * calculateBottomViewHeight when the list does not overflow.
     */
    private int getExtraHeightForBottomSheet() {
        return getResources().getDimensionPixelOffset(R.dimen.view_default_radius) + getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);
    }

    private int getSchedulerViewHeight() {
        return measureViewHeight(preschedulingView);
    }

    private int getSpinnerViewHeight() {
        return measureViewHeight(spinnerView);
    }

    /**
     * Maps the current state to the view that must animate out; the default branch covers ERROR.
     * DETAILS maps to no view.
     */
    private View getViewToHide() {
        switch (viewType) {
            case SPINNER:
                return spinnerView;
            case PROPOSALS:
                return proposalsContainer;
            case SCHEDULER:
                return preschedulingView;
            case DETAILS:
                return null;
            case PASSENGERS:
                return extraPassengersView;
            default:
                return errorContainer;
        }
    }

    /**
     * The argument is only logged; the result depends on viewType alone. Every non-proposal state
     * uses its measured view, plus the bottom buttons, plus padding. The value is also kept in
     * bottomViewHeight, so a null viewType returns the previous height.
     */
    private int calculateBottomViewHeight(boolean fullContainerMode) {
        if (viewType != null) {
            logger.debug("roposal Drawer: calculateBottomViewHeight, isDefault = " + fullContainerMode + "; ViewType = " + viewType);
            switch (viewType) {
                case SPINNER:
                    bottomViewHeight = getSpinnerViewHeight()
                            + getBottomButtonViewHeight()
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
                case PROPOSALS:
                    logger.debug("CHECK_NEW_PROPOSAL, defaultMode = " + fullContainerMode);

                    // Adds the tracking header only when it is visible, because
                    // getFlowTrackingHeaderHeight returns zero otherwise.
                    int bottomSheetViewPeekHeight = getBottomSheetViewPeekHeight() + getFlowTrackingHeaderHeight();

                    boolean greaterThanMinItemsToShow = proposalsAdapter != null && proposalsAdapter.getItemCount() > getMinItemsToShow();

                    int bottomButtonViewHeight = getBottomButtonViewHeight();
                    // The peek height already includes radius plus margin. With radius 16, margin
                    // 8, rows 300, buttons 120, padding 16 and personas on, an overflowing list
                    // gives 300+24+120+16-8 = 452, while a list that fits gives 300+24+120+16-24 =
                    // 436.
                    bottomViewHeight = bottomSheetViewPeekHeight
                            + bottomButtonViewHeight
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings)
                            - (greaterThanMinItemsToShow ? getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin) : getExtraHeightForBottomSheet());

                    logger.debug(String.format("calculateBottomViewHeight bottomSheetViewPeekHeight %s, greaterThanMinItemsToShow %s, bottomButtonViewHeight %s, mBottomHeight %s",
                            bottomSheetViewPeekHeight, greaterThanMinItemsToShow, bottomButtonViewHeight, bottomViewHeight));

                    break;
                case SCHEDULER:
                    bottomViewHeight = getSchedulerViewHeight()
                            + getBottomButtonViewHeight()
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
                case ERROR:
                    bottomViewHeight = getErrorContainerViewHeight()
                            + getBottomButtonViewHeight()
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
                case DETAILS:
                    bottomViewHeight = getBookingDetailsViewHeight()
                            + getBottomButtonViewHeight()
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
                case PASSENGERS:
                    bottomViewHeight = getExtraPassengersViewHeight()
                            + getBottomButtonViewHeight()
                            + getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings);
                    break;
            }
        }

        return bottomViewHeight;
    }

    /**
     * An empty or null label falls back to the generic scheduler header string, and the chosen
     * text is cached in scheduleButtonText.
     */
    private void setScheduleButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            scheduleButtonText = getContext().getString(R.string.scheduler_header);
        } else {
            scheduleButtonText = text;
        }

        scheduleButton.setText(scheduleButtonText);
    }

    /**
     * A height change in the passengers view moves the zoom button and posts a position event so
     * the map can re-pad; the view itself decides when the next button is usable.
     */
    private void initExtraPassengers() {
        extraPassengersView = findViewById(R.id.extraPassengersView);
        extraPassengersView.setOnViewHeightChangeObserver(animated -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new ProposalPositionEvent());
        });

        extraPassengersView.setEnableNextButtonObserver(enable -> {
            setNextButtonEnabled(enable);
        });
    }

    /**
     * Same wiring as the passengers view: height changes reposition the zoom button and map, and
     * the details view controls whether next is enabled.
     */
    private void initBookingDetailsView() {
        bookingDetailsView = findViewById(R.id.bookingDetailsView);
        bookingDetailsView.setOnViewHeightChangeObserver(animated -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new ProposalPositionEvent());
        });

        bookingDetailsView.setEnableNextButtonObserver(enable -> {
            setNextButtonEnabled(enable);
        });
    }

    /**
     * Profile payment belongs only to the proposals and error states, and only when personas is
     * enabled.
     */
    private boolean shouldShowProfilePayment() {
        return Features.PersonasFeature.isEnabled() && (ProposalViewType.PROPOSALS.equals(viewType) || ProposalViewType.ERROR.equals(viewType));
    }

    public BookingDetailsView getBookingDetailsView() {
        return bookingDetailsView;
    }

    public int getBookingDetailsViewHeight() {
        return measureViewHeight(bookingDetailsView);
    }

    public ExtraPassengersView getExtraPassengersView() {
        return extraPassengersView;
    }

    public int getExtraPassengersViewHeight() {
        return measureViewHeight(extraPassengersView);
    }

    /**
     * Measured only when the header exists and is visible, so callers must set visibility before
     * reading this.
     */
    public int getFlowTrackingHeaderHeight() {
        return (flowTrackingHeader != null) && (flowTrackingHeader.getVisibility() == View.VISIBLE) ? measureViewHeight(flowTrackingHeader) : 0;
    }

    /**
     * Inflates one proposal row without a parent and measures it once; later calls reuse the
     * cached value, so layout changes after the first call are not picked up.
     */
    public int getItemHeight() {
        if (itemHeight == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.proposal_item, null);
            itemHeight = measureViewHeight(view);
        }
        return itemHeight;
    }

    /**
     * Four rows fit if at least 35% of the screen is left free. With screen 2000, rows 200,
     * buttons 300 and padding 100, 2000-800-300-100 = 800 ≥ 700 gives 4. With rows 250 the
     * remainder is 600 < 700, which gives 3.
     */
    public int getMinItemsToShow() {
        boolean fourRowsFit = screenHeight - getItemHeight() * 4 - getBottomButtonViewHeight() - additionalPadding >= screenHeight * 0.35f;

        return fourRowsFit ? 4 : 3;
    }

    public ProposalPreschedulingView getProposalPreschedulingView() {
        return preschedulingView;
    }

    public ZoomType getProposalZoomType() {
        return zoomButton.getZoomType();
    }

    public String getProposalsHeaderText() {
        return proposalsHeaderText;
    }

    @Nullable
    public RideSchedule getRideSchedule() {
        // Returns null when a schedule exists but has no selected time, so callers treat "picked
        // nothing" the same as "no schedule"; otherwise it returns the scheduler's value.
        return preschedulingView.getRideSchedule() != null && preschedulingView.getRideSchedule().getSelectedTime() == null ? null : preschedulingView.getRideSchedule();
    }

    public int getSchedulerFlipperDisplayedChild() {
        return preschedulingView.getDisplayedSection();
    }

    public String getSelectedTimeslotMethod() {
        return selectedTimeslotMethod;
    }

    public ProposalViewType getStableViewType() {
        return stableViewType;
    }


    /**
     * Swaps between the two zoom types only while the spinner or proposals are showing. The event
     * is posted in every case, carrying the current type, so callers can re-pan even when nothing
     * changed.
     */
    public void toggleZoomType(boolean shouldPan) {
        if (isSpinnerVisible() || isProposalsContainerVisible()) {
            switch (zoomButton.getZoomType()) {
                case ORIGIN_PICKUP:
                    zoomButton.setZoomType(ZoomType.ORIGIN_DESTINATION);
                    break;
                case ORIGIN_DESTINATION:
                    zoomButton.setZoomType(ZoomType.ORIGIN_PICKUP);
                    break;
                default:
                    break;
            }
        }

        ViaRiderApplication.getInstance().getEventBus().post(new ZoomTypeEvent(zoomButton.getZoomType(), shouldPan));
    }

    public boolean isSchedulerBtnProgressVisible() {
        return schedulerBtnProgress.getVisibility() == VISIBLE;
    }

    public boolean isSchedulerVisible() {
        return ProposalViewType.SCHEDULER.equals(viewType) && preschedulingView.getVisibility() == VISIBLE;
    }

    public boolean isSpinnerVisible() {
        return ProposalViewType.SPINNER.equals(viewType) && spinnerView.getVisibility() == VISIBLE;
    }

    /**
     * Order matters: hidePricingBreakdown still reads the old adapter for the scroll indicator and
     * peek height, and only afterwards is the adapter dropped. viewType and stableViewType are
     * left unchanged.
     */
    public void resetInitialState() {
        logger.debug("Proposal Drawer: resetInitialState()");

        setSchedulerButtonProgress(false);
        preschedulingView.clearSelection();

        hideSpinner();
        proposalsContainer.setVisibility(GONE);
        preschedulingView.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
        collapseBottomSheet();
        hidePricingBreakdown(false);

        setCurrentZoomType(ZoomType.ORIGIN_DESTINATION);

        spinnerView.reset();
        // With no adapter, hasProposals returns false, setProposalsClickable does nothing and peek
        // heights drop to the extras only.
        proposalsAdapter = null;
        error = Optional.empty();
    }

    public void resetScheduler() {
        preschedulingView.resetSchedule();
    }

    /**
     * Must run after onInitViews, since every target is bound there; setBottomSheetCallback
     * replaces any earlier callback rather than adding one.
     */
    public void setListeners() {
        scrollIndicator.setOnClickListener(scrollArrowClickListener);
        proposalsRecyclerView.addOnScrollListener(scrollListener);

        zoomButton.setOnClickListener(zoomClickListener);
        pricingBreakdownView.setGoToProposalsButtonClickListener(goToProposalsClickListener);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
    }

    public void openPaymentMethod() {
        PaymentProfileUtils.bindProposalPaymentView(getContext(), profilePaymentView);
    }

    /**
     * The loader background is set again on each call and must resolve to an AnimationDrawable for
     * the cast; the animation runs until hideProgressLayout stops it.
     */
    public void showProgressLayout() {
        logger.debug("Proposal Drawer: showProgressLayout()");

        progressLayout.setVisibility(VISIBLE);
        mapMarkerLoader.setBackgroundResource(R.drawable.marker_loader);
        loaderAnimation = (AnimationDrawable) mapMarkerLoader.getBackground();
        loaderAnimation.start();
    }

    public void setAdditionalPadding(int additionalPadding) {
        this.additionalPadding = additionalPadding;
    }

    public void setConfirmScheduleClickListener(@Nullable OnClickListener listener) {
        scheduleButton.setOnClickListener(listener);
    }

    public void setCurrentZoomType(ZoomType zoomType) {
        zoomButton.setZoomType(zoomType);
    }

    public void setOpenSchedulerClickListener(@Nullable OnClickListener listener) {
        showSchedulerButton.setOnClickListener(listener);
    }

    /**
     * Does nothing until initProposalsView has supplied an adapter, or after resetInitialState has
     * cleared it.
     */
    public void setProposalsClickable(boolean value) {
        if (proposalsAdapter != null) {
            proposalsAdapter.setItemsClickable(value);
        }
    }

    public void setProposalsHeaderText(String proposalsHeaderText) {
        this.proposalsHeaderText = proposalsHeaderText;
    }

    public void setRecyclerViewClickable(boolean isClickable) {
        proposalsRecyclerView.setClickable(isClickable);
    }

    public void setSelectedTimeslotMethod(String selectedTimeslotMethod) {
        this.selectedTimeslotMethod = selectedTimeslotMethod;
    }

    public void setTimetableAnalytics(TimetableAnalytics.Tracker analytics) {
        preschedulingView.setTimetableAnalytics(analytics);
    }

    /**
     * With the screen reader off, the shortcut is only made unfocusable and unclickable. With it
     * on, an empty value removes the listener and hides the view from accessibility, while a
     * non-empty value sets focus and announces it.
     */
    public void setViewContentDescription(String value) {
        boolean enableVO = AccessibilityUtils.isVoiceOverEnabled();

        selectFirstProposalView.setFocusable(enableVO);
        selectFirstProposalView.setFocusableInTouchMode(enableVO);
        selectFirstProposalView.setClickable(enableVO);

        if (enableVO) {
            selectFirstProposalView.setContentDescription(value);
            if (TextUtils.isEmpty(value)) {
                selectFirstProposalView.setOnClickListener(null);
                selectFirstProposalView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                selectFirstProposalView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                selectFirstProposalView.setOnClickListener(accessibilityClickListener);
                selectFirstProposalView.requestFocus();
                selectFirstProposalView.requestFocusFromTouch();
                selectFirstProposalView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    }

    public void setZoomButtonVisibility(int visibility) {
        zoomButton.setVisibility(visibility);
    }

    /**
     * The tracking header shows the full step when allowed, or only a title in the open-app flow.
     * The title falls back to the step's default string when no custom header text is set.
     */
    public void showProposals() {
        logger.debug("Proposal Drawer: showProposals");

        proposalsRecyclerView.setVisibility(VISIBLE);

        final String stepName = BookingFlowStep.PROPOSALS.name();
        boolean stepHeaderEnabled = TrackingManager.getInstance().shouldShowHeader(stepName);
        boolean isOpenAppFlow = TrackingManager.getInstance().isOpenAppFlow(stepName);
        boolean showFlowTrackingHeader = stepHeaderEnabled && trackingHeader.canShowStep();

        if (showFlowTrackingHeader || isOpenAppFlow) {

            if (showFlowTrackingHeader) {
                trackingHeader.showStep(stepName);
            } else {
                trackingHeader.showTitleOnly();
            }

            String proposalTrackingHeader = TextUtils.isEmpty(getProposalsHeaderText()) ? getContext().getString(BookingFlowStep.PROPOSALS.getTitleResId()) : getProposalsHeaderText();
            trackingHeader.setTitleText(proposalTrackingHeader);

            trackingHeader.setHeaderClickListener(v -> ViaRiderApplication.getInstance().getEventBus().post(new ProposalsHeaderClickEvent(true)), stepName, false);

            // The header is made visible before its height is read, because
            // getFlowTrackingHeaderHeight reports zero for a hidden header; the sheet peek then
            // covers both header and rows.
            int peekHeight = getBottomSheetViewPeekHeight();
            if (peekHeight != 0) {
                flowTrackingHeader.setVisibility(VISIBLE);
                bottomSheetBehavior.setPeekHeight(getFlowTrackingHeaderHeight() + peekHeight);
            }
        }
        // Applied in every case, so the header is hidden whenever neither condition holds, even if
        // it was shown earlier.
        flowTrackingHeader.setVisibility(showFlowTrackingHeader || isOpenAppFlow ? VISIBLE : GONE);
    }

    /**
     * Lifts the zoom button above the panel: bottom margin equals the current panel height minus a
     * fixed offset. The call also refreshes bottomViewHeight as a side effect.
     */
    public void updateZoomButtonMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomButton.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, calculateBottomViewHeight(true) - getResources().getDimensionPixelOffset(R.dimen.proposal_zoom_btn_bottom_margin));
        zoomButton.setLayoutParams(layoutParams);
        zoomButton.requestLayout();
    }

    /**
     * The top circle is selected when the first visible proposal is highlighted, and its drawable
     * switches to the shared-taxi variant for that supplier; a row without ride info keeps the
     * previous drawable.
     */
    public void updateFirstItemTopCircle() {
        ProposalItem proposalItem = null;
        if (proposalsAdapter != null) {
            proposalItem = proposalsAdapter.getItem(layoutManager.findFirstVisibleItemPosition());
        }
        boolean isHighlighted = proposalItem != null && proposalItem.isHighlighted();
        scrollIndicatorBg.setSelected(isHighlighted);

        if (proposalItem != null) {
            RideInfo rideInfo = proposalItem.getRideInfo();
            if (rideInfo != null) {

                scrollIndicatorBg.setBackgroundResource(rideInfo.getRideSupplier() == RideSupplier.SHARED_TAXI ? R.drawable.proposal_top_circle_st
                        : R.drawable.proposal_top_circle);
            }
        }
    }

    /**
     * Width is forced to viewWidth and height capped at screenHeight, so results depend on
     * onInitViews having set both; it overwrites the view's measured size as a side effect.
     */
    private int measureViewHeight(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        // Created first because isPreschedulingEnabled, called a few lines down, reads it.
        featureToggleRepository = new FeatureToggleRepository(getContext());

        animationContainer = findViewById(R.id.rlAnimationContainer);
        setRoundedOutline(animationContainer, RoundedOutlineProvider.OutlineCorner.TOP);

        errorText = findViewById(R.id.tvProposalError);
        errorContainer = findViewById(R.id.llProposalErrorContainer);
        setRoundedOutline(errorContainer, RoundedOutlineProvider.OutlineCorner.TOP);

        progressContainer = findViewById(R.id.flProposalProgressContainer);
        progressContainer.setVisibility(VISIBLE);

        profilePaymentView = findViewById(R.id.proposalProfilePaymentView);
        // viewType is still SPINNER here, so profile payment always starts hidden; later state
        // changes re-evaluate it.
        profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);

        profilePreschedulingContainer = findViewById(R.id.rlProfilePreschedulingContainer);
        schedulerBtnProgress = findViewById(R.id.rlSchedulerBtnProgress);
        schedulerSpinner = findViewById(R.id.ivSchedulerSpinner);
        showSchedulerButton = findViewById(R.id.rlShowSchedulerBtn);
        // Needs profilePaymentView, bound above, because setSchedulerButtonVisible forwards to it;
        // in the initial SPINNER state the button is hidden.
        setSchedulerButtonVisible(isPreschedulingEnabled());

        nextButton = findViewById(R.id.btnNext);
        // The passengers view is confirmed before the click event is posted, so listeners see the
        // confirmed passenger data.
        nextButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getContext(), nextButton);

            if (isPassengersVisible()) {
                extraPassengersView.confirm();
            }

            ViaRiderApplication.getInstance().getEventBus().post(new NextButtonClickEvent());
        });

        preschedulingView = findViewById(R.id.pvProposalPreschedulingView);
        preschedulingView.setScheduleFlipperListener(this);
        preschedulingView.setOnViewHeightChangeObserver(animated -> {
            updateZoomButtonMargin();
            ViaRiderApplication.getInstance().getEventBus().post(new ProposalPositionEvent());
        });
        // The scheduler's tab color repaints the schedule button, and selecting a tab replaces its
        // label and the remembered timeslot method.
        preschedulingView.setOnTabColorChanged(new ProposalPreschedulingView.TabColorListener() {
            @Override
            public void onTabColorChanged(int tabColorResId) {
                scheduleButton.setBackgroundResource(tabColorResId);
            }

            @Override
            public void onTabSelected(String method, PrescheduledSelection prescheduledSelection) {
                setScheduleButtonText(prescheduledSelection.getPrescheduledSelectionButtonText());
                setSelectedTimeslotMethod(method);
            }
        });

        setRoundedOutline(preschedulingView, RoundedOutlineProvider.OutlineCorner.TOP);

        scheduleButton = findViewById(R.id.setScheduleButton);

        bottomView = findViewById(R.id.llBottomView);

        // viewWidth is the display width less the panel padding on both sides, for example 1080 -
        // 2×16 = 1048; every later measurement uses these values.
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        viewWidth = size.x - getResources().getDimensionPixelOffset(R.dimen.proposal_view_paddings) * 2;
        screenHeight = size.y;

        selectFirstProposalView = findViewById(R.id.llSelectFirstProposal);

        View proposalsContainerView = findViewById(R.id.llProposals);
        setRoundedOutline(proposalsContainerView, RoundedOutlineProvider.OutlineCorner.TOP);
        pricingBreakdownView = findViewById(R.id.pricingBreakdownView);
        confirmProposalButton = findViewById(R.id.confirm_proposal_button);
        progressLayout = findViewById(R.id.progress_layout_proposal);
        mapMarkerLoader = findViewById(R.id.mapMarkerLoaderProposal);

        flowTrackingHeader = findViewById(R.id.llProposalsHeader);
        trackingHeader = flowTrackingHeader.findViewById(R.id.flowTrackingHeader);

        proposalsRecyclerView = findViewById(R.id.rvNewProposals);
        layoutManager = new LinearLayoutManager(getContext());
        proposalsRecyclerView.setLayoutManager(layoutManager);

        // Row animations are turned off while a screen reader is on, presumably so focus is not
        // lost as rows change.
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            proposalsRecyclerView.setItemAnimator(null);
        }

        scrollIndicator = findViewById(R.id.rvScrollIndicator);
        scrollIndicatorBg = findViewById(R.id.rvScrollIndicatorBG);
        scrollIndicatorArrow = findViewById(R.id.ivIndicator);
        zoomButton = findViewById(R.id.btnProposalZoom);

        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        // The layout must attach a UserLockBottomSheetBehavior, otherwise this cast fails; the
        // sheet starts collapsed to match lastSheetState.
        bottomSheetBehavior = (UserLockBottomSheetBehavior) BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Same personas rule as the peek height: without personas the list keeps bottom space for
        // the buttons.
        proposalsRecyclerView.setPadding(0, 0, 0,
                Features.PersonasFeature.isEnabled() ? 0 : getResources().getDimensionPixelOffset(R.dimen.proposal_button_margin_bottom));

        spinnerView = findViewById(R.id.proposalSpinner);
        proposalsContainer = findViewById(R.id.coordinatorLayout);

        // Runs after the scheduler view and scheduler button are bound, since it reads both
        // visibilities.
        updatePreschedulingContainer();

        initBookingDetailsView();
        initExtraPassengers();
    }

    public void setPaymentMethodProgress(boolean isVisible) {
        logger.debug("Proposal Drawer: showPaymentMethodProgress = " + isVisible);
        profilePaymentView.showPaymentMethodProgress(isVisible);
    }

    public void setProfileProgress(boolean isVisible) {
        logger.debug("Proposal Drawer: showProfileProgress = " + isVisible);

        profilePaymentView.showProfileProgress(isVisible);
    }

    public boolean isScrollIndicatorVisible() {
        return scrollIndicator.getVisibility() == VISIBLE;
    }

    /**
     * Unlike updateFirstItemTopCircle, selection here depends only on whether the position is 0,
     * not on the item's highlight flag.
     */
    public void updateTopCircleAt(int itemPosition) {
        ProposalItem proposalItem = null;
        if (proposalsAdapter != null) {
            proposalItem = proposalsAdapter.getItem(itemPosition);
        }
        if (proposalItem != null) {
            boolean isFirstItem = itemPosition == 0;
            scrollIndicatorBg.setSelected(isFirstItem);
            RideInfo rideInfo = proposalItem.getRideInfo();
            if (rideInfo != null) {
                scrollIndicatorBg.setBackgroundResource(rideInfo.getRideSupplier() == RideSupplier.SHARED_TAXI ?
                        R.drawable.proposal_top_circle_st : R.drawable.proposal_top_circle);
            }
        }
    }

    /**
     * Undoes showPricingBreakdown. It unlocks the sheet and, when animated, excludes the breakdown
     * list from the transition. It restores the scroll indicator from the row count and the header
     * from the saved visibility, then re-enables clicks on proposals.
     */
    public void hidePricingBreakdown(boolean showAnimations) {
        logger.debug("Proposal Drawer: CHECK_PRICING_VIEW, hidePricingBreakdown");

        bottomSheetBehavior.setLocked(false);

        if (showAnimations) {
            Transition changeTransition = new AutoTransition();
            changeTransition.excludeTarget(R.id.rvPriceBreakdown, true);
            changeTransition.setDuration(200L);
            TransitionManager.beginDelayedTransition(this, changeTransition);
        }

        pricingBreakdownView.setVisibility(GONE);

        if (proposalsAdapter != null) {
            boolean showScrollIndicator = proposalsAdapter.getItemCount() > getMinItemsToShow();

            scrollIndicator.setVisibility(showScrollIndicator ? VISIBLE : GONE);
            scrollIndicatorBg.setVisibility(showScrollIndicator ? VISIBLE : GONE);
        }

        proposalsRecyclerView.setVisibility(VISIBLE);

        setSchedulerButtonVisible(isPreschedulingEnabled());
        profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);
        updatePreschedulingContainer();

        // The header visibility is restored before its height is read, so the new peek height
        // includes the header only if it was visible before the breakdown opened.
        int bottomSheetViewPeekHeight = getBottomSheetViewPeekHeight();
        if (bottomSheetViewPeekHeight != 0) {
            flowTrackingHeader.setVisibility(savedHeaderVisibility);
            bottomSheetBehavior.setPeekHeight(getFlowTrackingHeaderHeight() + bottomSheetViewPeekHeight);
        }

        setProposalsClickable(true);
    }

    /**
     * The spinner drawable is started or stopped only if it is animatable; the overlay visibility
     * changes either way.
     */
    public void setSchedulerButtonProgress(boolean visible) {
        logger.debug("Proposal Drawer: showSchedulerButtonProgress = " + visible);

        Drawable drawable = schedulerSpinner.getDrawable();
        if (drawable instanceof Animatable) {
            if (visible) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }

        schedulerBtnProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Exit slide toward the bottom over 600 ms; it is paired with a fade of the same view in
     * animateViewTransition.
     */
    private Slide createSlideTransition(@NonNull View targetView) {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.addTarget(targetView)
                .setDuration(600);
        return slide;
    }

    public void hideProgressLayout() {
        logger.debug("Proposal Drawer: hideProgressLayout()");

        progressLayout.setVisibility(GONE);
        if (loaderAnimation != null) {
            loaderAnimation.stop();
        }
    }

    public boolean isErrorVisible() {
        return ProposalViewType.ERROR.equals(viewType) && errorContainer.getVisibility() == VISIBLE;
    }

    public void setSchedulerButtonVisible(boolean visible) {
        logger.debug("Proposal Drawer: showSchedulerBtnVisibility : " + visible);

        showSchedulerButton.setVisibility(visible ? VISIBLE : GONE);
        profilePaymentView.setSchedulerButtonVisible(visible);
    }

    /**
     * updateZoomButtonMargin already computes the height once; the height is computed again here
     * to return it, and the argument has no effect on the result.
     */
    public int refreshBottomViewHeight(boolean defaultHeight) {
        updateZoomButtonMargin();
        return calculateBottomViewHeight(defaultHeight);
    }

    public void hideSpinner() {
        spinnerView.setVisibility(GONE);
    }

    public boolean isPassengersVisible() {
        return ProposalViewType.PASSENGERS.equals(viewType) && extraPassengersView.getVisibility() == VISIBLE;
    }

    /**
     * Fade-out of the exiting view, with the same 600 ms duration as the slides so all three
     * finish together.
     */
    private Fade createFadeTransition(@NonNull View targetView) {
        Fade fade = new Fade(Fade.MODE_OUT);
        fade.addTarget(targetView)
                .setDuration(600);
        return fade;
    }

    // UI view interactions

    public void collapseBottomSheet() {
        // The flag is cleared directly because the sheet callback only updates it when the list
        // overflows.
        logger.debug("Proposal Drawer: collapseBottomSheet");
        sheetExpanded = false;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Handles back only while the scheduler is showing: it returns to the error if one preceded
     * it, else to proposals if any exist. Returning false leaves the press unhandled here.
     */
    public boolean handleBackButtonClick() {
        logger.debug("Proposal Drawer: handleBackButtonClick");
        if (isSchedulerVisible()) {

            if (errorShown) {
                setViewType(ProposalViewType.ERROR);
                return true;
            } else if (hasProposals()) {
                setViewType(ProposalViewType.PROPOSALS);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on both end and cancel, so stableViewType and the callback still fire when a newer
     * transition interrupts this one.
     */
    private void onTransitionAnimationEnd(@Nullable ActionCallback<Boolean> callback, @NonNull ProposalViewType newViewType) {
        logger.debug("Proposal Drawer: onTransitionAnimationEnd, targetViewType = " + newViewType);

        stableViewType = newViewType;

        if (callback != null) {
            callback.call(true);
        }

        ViaRiderApplication.getInstance().getEventBus().post(new ViewTypeChangedEvent(newViewType));
    }

    /**
     * Clips the view to a rounded outline on the given corners, so children do not draw past the
     * rounded top.
     */
    private void setRoundedOutline(@NonNull View view, @NonNull RoundedOutlineProvider.OutlineCorner cornerType) {
        view.setOutlineProvider(new RoundedOutlineProvider(cornerType));
        view.setClipToOutline(true);
    }

    // Confirm button

    public void setConfirmButtonEnabled(boolean enabled) {
        confirmProposalButton.setEnabled(enabled);
        confirmProposalButton.setAlpha(enabled ? UiConstants.ALPHA_ENABLED : 0.2f);
    }

    // proposals view

    public boolean isProposalsContainerVisible() {
        return ProposalViewType.PROPOSALS.equals(viewType) && proposalsContainer.getVisibility() == VISIBLE;
    }

    /**
     * Stable IDs are turned on before setAdapter, because RecyclerView rejects that change once
     * the adapter has observers. The sheet is then re-peeked and collapsed to the new row count.
     */
    public void initProposalsView(ProposalsAdapter proposalsAdapter) {
        logger.debug("Proposal Drawer: initProposalsView");
        this.proposalsAdapter = proposalsAdapter;
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            this.proposalsAdapter.setHasStableIds(true);
        }
        boolean showScrollIndicator = this.proposalsAdapter.getItemCount() > getMinItemsToShow();

        scrollIndicator.setVisibility(showScrollIndicator ? VISIBLE : GONE);
        scrollIndicatorBg.setVisibility(showScrollIndicator ? VISIBLE : GONE);
        // The circle starts selected only when the list overflows; scrolling later recalculates it
        // from the first row's highlight.
        scrollIndicatorBg.setSelected(showScrollIndicator);
        proposalsRecyclerView.setAdapter(this.proposalsAdapter);

        int bottomSheetViewPeekHeight = getBottomSheetViewPeekHeight();
        if (bottomSheetViewPeekHeight != 0) {
            bottomSheetBehavior.setPeekHeight(bottomSheetViewPeekHeight);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        updateZoomButtonMargin();
    }

    public void confirmScheduleChange(int displayedChild) {
        logger.debug("Proposal Drawer: confirmScheduleChange, displayedChild = " + displayedChild);
        // Only the times and days sections have a confirm action here; any other section value does nothing.
        if (displayedChild == ProposalPreschedulingView.SECTION_TIMES) {
            preschedulingView.confirmTimeSelection();
        } else if (displayedChild == ProposalPreschedulingView.SECTION_DAYS) {
            preschedulingView.confirmDateSelection(false);
        }
    }

    /**
     * False both before initProposalsView and after resetInitialState, as well as for an empty
     * list.
     */
    public boolean hasProposals() {
        return proposalsAdapter != null && proposalsAdapter.getItemCount() > 0;
    }

    /**
     * Locks the sheet and binds the breakdown, measuring it with the same specs as
     * measureViewHeight. It saves and hides the header, then swaps the list for the breakdown
     * under a 200 ms transition. A second call before hidePricingBreakdown saves GONE as the
     * header state.
     */
    public void showPricingBreakdown(PriceBreakdown priceBreakdown, RideInfo rideInfo, PricingParams pricingParams, boolean showAnimations) {
        logger.debug("Proposal Drawer: CHECK_PRICING_VIEW, showPricingBreakdown");

        bottomSheetBehavior.setLocked(true);

        pricingBreakdownView.bind(priceBreakdown, rideInfo, pricingParams, showAnimations);
        pricingBreakdownView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));

        // Peek height becomes the breakdown's own height plus the list top margin, for example 500
        // + 8 = 508, so the whole breakdown shows while collapsed.
        int minHeight = pricingBreakdownView.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);

        savedHeaderVisibility = flowTrackingHeader.getVisibility();
        flowTrackingHeader.setVisibility(View.GONE);

        Transition changeTransition = new AutoTransition();
        changeTransition.excludeTarget(R.id.rvPriceBreakdown, true);
        changeTransition.setDuration(200L);
        // The transition starts before the visibility changes below, because a delayed transition
        // animates changes made after it begins.
        TransitionManager.beginDelayedTransition(this, changeTransition);

        setSchedulerButtonVisible(false);
        profilePaymentView.setVisibility(GONE);

        proposalsRecyclerView.setVisibility(GONE);
        scrollIndicator.setVisibility(GONE);
        scrollIndicatorBg.setVisibility(GONE);
        pricingBreakdownView.setVisibility(VISIBLE);

        bottomSheetBehavior.setPeekHeight(minHeight);
    }

    // pre-scheduling view

    public void setPreschedulingTimeslots(RideSchedule schedule, String daysSchedule, List<String> preschedulingMethods) {
        preschedulingView.setTimeslots(schedule, daysSchedule, preschedulingMethods);
    }

    /**
     * Passes false for every flag, so the scheduler button follows isPreschedulingEnabled alone
     * and the details and passengers views are not forced to refresh.
     */
    public void setViewType(ProposalViewType newViewType) {
        updateView(newViewType, false, false, false);
    }

    /**
     * Re-requesting PROPOSALS is ignored, but every other same-type request replays the
     * transition. The transition starts before the visibility changes below so they animate.
     * viewType is assigned before the button rules, because isPreschedulingEnabled and
     * shouldShowProfilePayment read it.
     */
    public void updateView(ProposalViewType newViewType, boolean isSchedulerEnabled, boolean shouldReadUpdatedView, boolean forceUpdateView) {
        logger.debug("Proposal Drawer: updateView, current = " + viewType + "; new = " + newViewType);

        if (viewType.equals(newViewType) && ProposalViewType.PROPOSALS.equals(newViewType)) {
            return;
        }

        switch (newViewType) {
            case SPINNER:
                animateViewTransition(getViewToHide(), spinnerView, null, newViewType);
                errorShown = false;
                break;
            case PROPOSALS:
                errorShown = false;
                // Entering proposals discards the stored error, so a later ERROR switch without a
                // new showProposalError leaves "try again" enabled.
                error = Optional.empty();
                animateViewTransition(getViewToHide(), proposalsContainer,
                        callback -> ViaRiderApplication.getInstance().getEventBus().post(new ProposalsViewShownEvent()), newViewType);
                break;
            case SCHEDULER:
                // The scheduler always reopens on its overview section, whichever section was
                // shown last.
                preschedulingView.setDisplayedSection(ProposalPreschedulingView.SECTION_OVERVIEW);
                animateViewTransition(getViewToHide(), preschedulingView, null, newViewType);
                break;
            case ERROR:
                errorShown = true;
                animateViewTransition(getViewToHide(), errorContainer, null, newViewType);
                break;
            case DETAILS:
                animateViewTransition(getViewToHide(), bookingDetailsView, null, newViewType);
                // The details view is told to show itself after its transition has begun, so its
                // content changes are part of the animation.
                bookingDetailsView.show(shouldReadUpdatedView, forceUpdateView);
                break;
            case PASSENGERS:
                animateViewTransition(getViewToHide(), extraPassengersView, null, newViewType);
                extraPassengersView.show(forceUpdateView);
                break;
        }

        viewType = newViewType;

        boolean isProposalsViewType = ProposalViewType.PROPOSALS.equals(newViewType);
        boolean isErrorViewType = ProposalViewType.ERROR.equals(newViewType);
        boolean isSpinnerViewType = ProposalViewType.SPINNER.equals(newViewType);
        boolean isSchedulerViewType = ProposalViewType.SCHEDULER.equals(newViewType);
        boolean isDetailsViewType = ProposalViewType.DETAILS.equals(newViewType);
        boolean isPassengersViewType = ProposalViewType.PASSENGERS.equals(newViewType);

        logger.debug("Proposal Drawer: updateView, isProposalsViewType = " + isProposalsViewType
                + "; isErrorViewType = " + isErrorViewType
                + "; isSpinnerViewType = " + isSpinnerViewType
                + "; isSchedulerViewType = " + isSchedulerViewType
                + "; isDetailsViewType = " + isDetailsViewType
                + "; isPassengersViewType = " + isPassengersViewType
        );

        if (isSpinnerViewType) {
            showSpinner();
        } else {
            hideSpinner();
        }

        proposalsContainer.setVisibility(isProposalsViewType ? VISIBLE : GONE);
        preschedulingView.setVisibility(isSchedulerViewType ? VISIBLE : GONE);
        errorContainer.setVisibility(isErrorViewType ? VISIBLE : GONE);
        if (!isDetailsViewType) {
           bookingDetailsView.setVisibility(GONE);
        }

        if (!isPassengersViewType) {
            extraPassengersView.setVisibility(GONE);
        }

        nextButton.setVisibility(isDetailsViewType || isPassengersViewType ? VISIBLE : GONE);

        // isSchedulerEnabled hides the scheduler button even where prescheduling would otherwise
        // be offered.
        setSchedulerButtonVisible(!isSchedulerEnabled && isPreschedulingEnabled());

        profilePaymentView.setVisibility(shouldShowProfilePayment() ? VISIBLE : GONE);

        // Confirm is visible only in the spinner and proposals states and enabled only in
        // proposals, so during loading it appears dimmed.
        confirmProposalButton.setVisibility(!isErrorViewType && !isSchedulerViewType && !isDetailsViewType && !isPassengersViewType ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the button row's space while the scheduler is open, so
        // the panel height does not jump.
        progressContainer.setVisibility(isSchedulerViewType ? INVISIBLE : VISIBLE);
        setConfirmButtonEnabled(isProposalsViewType);
        // The same button serves as "try again" in the error state and as the schedule confirm in
        // the scheduler.
        scheduleButton.setVisibility(isErrorViewType || isSchedulerViewType ? VISIBLE : GONE);

        updatePreschedulingContainer();

        if (isErrorViewType) {
            Object apiError = error.orElse(null);
            // Only a service-inactive error disables retry; any other error, or none, leaves the
            // button usable.
            boolean disableTryAgain = ObjectUtils.isInstanceOfAny(apiError, ServiceInactiveError.class);

            logger.debug("Proposal Drawer: updateView, disableTryAgainBtn = " + disableTryAgain);

            scheduleButton.setText(R.string.try_again);
            scheduleButton.setEnabled(!disableTryAgain);
            scheduleButton.setAlpha(disableTryAgain ? 0.2f : UiConstants.ALPHA_ENABLED);
        } else {
            scheduleButton.setEnabled(true);
            scheduleButton.setAlpha(UiConstants.ALPHA_ENABLED);
        }
    }

    /**
     * Entering slide starts 40 ms after the exit animations begin, so the outgoing view clears
     * slightly before the new one rises.
     */
    public Slide createSlideInTransition(@NonNull View targetView) {
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(600).setStartDelay(40).addTarget(targetView);
        return slide;
    }

    /**
     * Every switch resets the spinner first. It then runs slide-out, fade-out and slide-in
     * together with a linear interpolator, scoped to the animation container. End and cancel both
     * call onTransitionAnimationEnd.
     */
    private void animateViewTransition(@NonNull View exitingView, @NonNull View enteringView, @Nullable ActionCallback<Boolean> callback,
                                       @NonNull ProposalViewType newViewType) {
        spinnerView.reset();
        TransitionManager.beginDelayedTransition(animationContainer, new TransitionSet()
                .addTransition(createSlideTransition(exitingView))
                .addTransition(createFadeTransition(exitingView))
                .addTransition(createSlideInTransition(enteringView))
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setInterpolator(new LinearInterpolator())
                .addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        onTransitionAnimationEnd(callback, newViewType);
                    }

                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {
                        onTransitionAnimationEnd(callback, newViewType);
                    }
                }));
    }

    /**
     * Timeslots load asynchronously. Only a TRUE result switches to the scheduler and fills its
     * timeslots, but the callback always receives the raw result, including false, so it must not
     * be null.
     */
    public void selectScheduleTime(ActionCallback<Boolean> callback, RideSchedule schedule, String daysSchedule, @NonNull String origin) {
        preschedulingView.setOrigin(origin);
        preschedulingView.loadTimeslots(schedule, shouldShow -> {
                    if (Boolean.TRUE.equals(shouldShow)) {
                        setViewType(ProposalViewType.SCHEDULER);
                        setPreschedulingTimeslots(schedule, daysSchedule, PreschedulingTimeslotsRepository.getInstance().getSupportedTimeslotMethods());
                    }
                    callback.call(shouldShow);
                }
        );
    }

    public void setScheduleTime(long scheduleTime) {
        preschedulingView.setScheduleTime(scheduleTime);
    }

    /**
     * Stores the error for updateView's ERROR branch and sets the message text; it does not switch
     * the panel to the error state itself.
     */
    public void showProposalError(APIError apiError) {
        logger.debug("Proposal Drawer: showProposalError : " + apiError);

        error = Optional.ofNullable(apiError);
        errorText.setText(apiError.getMessage());
    }

    @Override
    public void onSectionClicked(int section) {
        logger.debug("Proposal Drawer: onSectionClicked : " + section);
    }

    public boolean isTimeslotSelected(String method) {
        return preschedulingView.isTimeslotSelected(method);
    }

    // overriding base class methods

    @Override
    protected int getLayoutResourceId() {
        return R.layout.proposal_layout;
    }

    /**
     * Each value maps to exactly one content view in getViewToHide and updateView, so adding a
     * value requires a case in both switches and in calculateBottomViewHeight.
     */
    public enum ProposalViewType {
        SPINNER, PROPOSALS, SCHEDULER, ERROR, DETAILS, PASSENGERS
    }
}

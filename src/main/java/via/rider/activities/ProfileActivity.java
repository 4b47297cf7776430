/*
 * Runs the rider's account screen: name, phone with country flag and code, email with a
 * resend-verification control, default payment method, payment profile list, marketing opt-in
 * switch, and either a WAV switch or a special-settings row. onCreate builds the views. When the
 * API client connects, or fails to, loadAccount fetches the UserSession, and
 * AccountResponseHandler stores it, fills the form, applies server-disabled and hidden fields, and
 * acts on any result that onActivityResult kept from a child screen. refreshProfileView runs on
 * every resume and after each load to redraw profiles and payment details from the session. Switch
 * changes go through onCheckedChanged, which sends updates and restores the switch on failure.
 */
package via.rider.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import via.rider.ViaRiderApplication;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.adapters.ProfilesAdapter;
import via.rider.analytics.events.account.LogoutEvent;
import via.rider.analytics.events.settings.SubscribeEmailEvent;
import via.rider.analytics.events.wav.WavToggleEvent;
import via.rider.analytics.events.wav.WavToggleResultEvent;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.components.CustomTextView;
import via.rider.components.calendar.EmailVerificationResendView;
import via.rider.country.CountryPhoneCode;
import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.ProfileLoadedEvent;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.card.ViewableCardDetails;
import via.rider.frontend.entity.contact.Contact;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.login.DisabledAccountField;
import via.rider.frontend.entity.login.HiddenAccountField;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionSettings;
import via.rider.frontend.entity.verification.EmailVerificationStatus;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.LogoutRequest;
import via.rider.frontend.request.ResendVerificationEmailRequest;
import via.rider.frontend.request.SwitchPersonaRequest;
import via.rider.frontend.response.EditPaymentResult;
import via.rider.frontend.response.ProfileUpdateResponse;
import via.rider.frontend.response.UserSession;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.CredentialsRepository;
import via.rider.listeners.ApiClientCallback;
import via.rider.managers.Features;
import via.rider.model.ProfilePersonaPair;
import via.rider.model.login.WebSignInViewModel;
import via.rider.repository.EmailVerificationRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.util.DialogHelper;
import via.rider.util.GravityHelper;
import via.rider.util.MailHelper;
import via.rider.util.NameFormatter;
import via.rider.util.PaymentProfileUtils;
import via.rider.util.PhoneFormatter;
import via.rider.util.WavToggleHelper;
import via.rider.util.listformat.ListFormatter;
import via.rider.util.login.LoginNavigator;
import via.rider.tracking.EventBus;
import zurich.pikmi.R;

/**
 * Receives checked-change events from both the marketing opt-in switch and the WAV switch, and
 * tells them apart by view id in onCheckedChanged.
 */
public class ProfileActivity extends BaseProfileActivity implements CompoundButton.OnCheckedChangeListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(ProfileActivity.class);

    private CustomTextView nameText;
    private CustomTextView phoneText;
    private CustomTextView emailText;

    private View profileForm;
    private View nameRow;
    private View emailRow;
    private View phoneRow;

    private View changePasswordLink;
    private CustomTextView cardNameText;
    private CustomTextView cardDigitsText;
    private ImageView cardLogo;

    private View cardDots;
    private ImageView defaultLogo;
    private View logoutButton;

    /**
     * Stays null until the first account response arrives, so the edit rows and both switches
     * depend on that load having finished. The switch callbacks replace it with the profile
     * returned by the server.
     */
    private RiderProfile riderProfile;
    /**
     * Results kept by onActivityResult and handled only when AccountResponseHandler next processes
     * an account response; each is reset to null once handled.
     */
    private Intent changePaymentResultIntent = null;
    private Intent editAccountResultIntent = null;
    private EmailVerificationRepository emailVerificationRepository;
    private CustomTextView specialSettingsText;

    private View progressLayout;
    private LinearLayout paymentMethodRow;
    private LinearLayout specialSettingsRow;
    private CustomTextView countryPhoneCode;
    private RecyclerView profilesRecycler;
    private CustomTextView profilesTitle;
    private ImageView countryCodeIcon;
    private LinearLayout countryCodeRow;
    private LinearLayout subscribeEmailContainer;
    private RelativeLayout wavToggleContainer;
    private CustomTextView subscribeEmailText;
    private Switch subscribeEmailToggle;
    private CustomTextView wavToggleDescription;
    private Switch wavToggle;
    private ImageView wavToggleIcon;
    private EmailVerificationResendView resendEmailView;
    private ProfilesAdapter profilesAdapter;

    /**
     * Opens the edit screen for the clicked row with the current profile and the matching edit
     * type. Only the name, phone and email rows get this listener in setupViews, so every click
     * carries one of the three types. The result returns under request code 25, which
     * onActivityResult keeps for the next account load.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(ProfileActivity.this, EditAccountInfoActivity.class);
            intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_RIDER_PROFILE", riderProfile);
            switch (v.getId()) {

                case R.id.llName:
                    intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditType.NAME);
                    break;

                case R.id.llPhoneNumber:
                    intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditType.PHONE);
                    break;

                case R.id.llEmail:
                    intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE", EditAccountInfoActivity.EditType.EMAIL);
                    break;
            }
            launchActivityForResult(intent, 25);
        }
    };

    /**
     * Opens the profile editor for the selected persona; the adapter holding this listener is
     * created in setupViews.
     */
    private ProfilesAdapter.ProfileSelectListener profilesListener = persona -> PaymentProfileUtils.openProfileEditor(this, persona, true);

    @Override
    public int getLayoutRes() {
        return R.layout.profile;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_profile;
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before setupViews, which reads isEmailResent to set the initial state of the
        // resend view.
        emailVerificationRepository = new EmailVerificationRepository(this);
        setupViews(savedInstanceState);
    }

    private void initWavToggleViews() {
        wavToggleContainer = findViewById(R.id.rlWavToggleContainer);
        wavToggleDescription = findViewById(R.id.tvWavToggleDescription);
        wavToggle = findViewById(R.id.wavToggle);
        wavToggleIcon = findViewById(R.id.ivWavToggleIcon);
        specialSettingsRow = findViewById(R.id.llSpecialSettings);
        // Builds the ConcessionsActivity intent from the WavInfo in the current session, with
        // "edit_account" as the source and the session's concession page title; if that title
        // can't be resolved, an empty title is passed.
        specialSettingsRow.setOnClickListener(view -> {
            launchActivity(ConcessionsActivity.createIntent(ProfileActivity.this,
                    ViaRiderApplication.getInstance().getSessionManager().getUserSession().getWavInfo(),
                    "edit_account",
                    ObjectUtils.resolveOrElse(
                            () -> ViaRiderApplication.getInstance().getSessionManager().getUserSession().getConcessionSettings().concessionActivityTitles.pageTitle,
                            "")));
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.debug("onActivityResult()");
        // Child results for request codes 25 and 23 are only stored here. They are shown after the
        // next account response, so they appear over a form that has been refilled with fresh
        // data.
        switch (requestCode) {
            case 14:
                // A card-save result is shown right away as an alert carrying the message of the
                // returned EditPaymentResult.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")) {
                    EditPaymentResult cardSaveResult = (EditPaymentResult) data.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD");
                    DialogHelper.showAlert(this, cardSaveResult.getMessage());
                }
                break;
            case 25:
                // Kept only if it carries a plain message or an announcement;
                // AccountResponseHandler prefers the announcement when both are present.
                if (resultCode == RESULT_OK && data != null
                        && (data.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE")
                        || data.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT"))) {
                    this.editAccountResultIntent = data;
                }
                break;
            case 23:
                // Both the announcement and the new persona id must be present, because
                // AccountResponseHandler switches to that persona and then shows the announcement.
                if (resultCode == RESULT_OK && data != null
                        && data.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA")
                        && data.hasExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA")) {
                    this.changePaymentResultIntent = data;
                }
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws profiles and payment details from the session each time the screen returns to
        // the foreground, for example after the payment editor closes.
        refreshProfileView();
    }

    private void resendVerificationEmail() {
        AnalyticsLogger.logCustomProperty("email_validation_resend_email",
                "origin", "account", MParticle.EventType.Transaction);
        Optional<Credentials> emailCredentials = new CredentialsRepository(this).getCredentials();
        // The overlay is made transparent while the request runs so the form stays visible under
        // it; both callbacks set it back to white before hiding it, and the account load later
        // shows it again on that white background.
        progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.transparent));
        progressLayout.setVisibility(View.VISIBLE);
        // Without stored credentials no request is sent: the overlay is hidden again and a warning is logged.
        if (emailCredentials.isPresent()) {

            new ResendVerificationEmailRequest(emailCredentials.get(), getClientDetails(), getSessionId(), response -> {
                LOGGER.error("requestResendVerificationEmail SUCCEED");
                // Stores the returned verification state on the in-memory account, so later
                // screens see it without a reload; skipped when the session has no rider account.
                if (ViaRiderApplication.getInstance().getSessionManager().getUserSession().getRiderAccount() != null) {
                    ViaRiderApplication.getInstance()
                            .getSessionManager()
                            .getUserSession()
                            .getRiderAccount()
                            .setEmailVerificationState(response.getEmailVerificationState());
                }
                progressLayout.setVisibility(View.GONE);
                progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
                // Persisting the resent flag in the repository keeps the resend view in its sent
                // state when the activity is recreated, because setupViews reads the flag again.
                emailVerificationRepository.setEmailResent(true);
                resendEmailView.setResent(emailVerificationRepository.isEmailResent());
            }, error -> {
                LOGGER.error("requestResendVerificationEmail onErrorResponse: " + error.getMessage());
                progressLayout.setVisibility(View.GONE);
                progressLayout.setBackgroundColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
                handleError(error, null);
            }).send();
        } else {
            progressLayout.setVisibility(View.GONE);
            LOGGER.warning("requestResendVerificationEmail was called while user is not logged in");
        }
    }

    /**
     * Sends the logout request and does not wait for it: the in-logout-flow flag is set
     * immediately, and the confirm dialog in setupViews finishes the activity right after this
     * returns. The response callback only signs out of the web integration, and the error callback
     * only logs.
     */
    private void logout() {
        LOGGER.debug("logout button clicked");
        progressLayout.setVisibility(View.VISIBLE);
        new LogoutRequest(getClientDetails(), getCurrentUserId(), getSessionId(), user -> {
            LOGGER.debug("Logout: response received");
            // Web sign-out runs only when a login integration is present, with false as the
            // fallback value of this check.
            if (ObjectUtils.resolveOrElse(() -> LoginNavigator.newIntegrations().hasIntegration(), false)) {
                ViewModelProviders.of(ProfileActivity.this).get(WebSignInViewModel.class)
                        .signOut(ProfileActivity.this, LoginNavigator.newIntegrations().getIntegrationKey(), null);
            }
        },
                error -> LOGGER.debug("Logout: error received"))
                .send();
        MainActionsRepository.getInstance(this.getApplicationContext()).setInLogOutFlow(true);
    }

    public void refreshProfileView() {
        // Each step reads the current session, so this can run at any time after setupViews. The
        // profile title shows only when there are at least two profiles: one pair hides it, two or
        // more show it, and null or empty clears the adapter.
        ArrayList<ProfilePersonaPair> profilePairs = PaymentProfileUtils.getProfilePaymentPairs(true);
        if (profilePairs == null || profilePairs.isEmpty()) {
            profilesAdapter.clear();
            profilesTitle.setVisibility(View.GONE);
        } else {
            profilesAdapter.setItems(profilePairs);
            profilesTitle.setVisibility(profilePairs.size() > 1 ? View.VISIBLE : View.GONE);
        }
        // When a persona can still be added, the email row is hidden and the payment row is hidden
        // too. Otherwise the payment row shows only if the PaymentProfiles feature is on, which
        // refines the first flag-only setting made in setupViews.
        emailRow.setVisibility(PaymentProfileUtils.canAddPersona() ? View.GONE : View.VISIBLE);
        paymentMethodRow.setVisibility(Features.PaymentProfiles.isEnabled() && !PaymentProfileUtils.canAddPersona() ? View.VISIBLE : View.GONE);
        UserSession userSession = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        // Without a session or rider account the card views keep whatever they last showed; the
        // profile rows above are already updated.
        if (userSession == null || userSession.getRiderAccount() == null) {
            return;
        }

        if (userSession.getRiderAccount().getRiderProfile().getContact() != null) {
            emailText.setText(userSession.getRiderAccount().getRiderProfile().getContact().getEmail());
        }

        PaymentMethod paymentMethod = PaymentProfileUtils.getAccountDefaultPaymentMethod(userSession.getRiderAccount());

        if (paymentMethod != null) {
            // PayPal shows the account email; a wallet shows its display name and the last four
            // digits when card details exist; other methods other than credit cards show only the
            // display name.
            switch (paymentMethod.getPaymentMethod()) {
                case PAYPAL:
                    cardNameText.setText(paymentMethod.getEmail());
                    cardNameText.setVisibility(View.VISIBLE);
                    cardDigitsText.setVisibility(View.GONE);
                    break;

                case WALLET:
                    cardNameText.setText(PaymentProfileUtils.getPaymentMethodDisplayName(paymentMethod));
                    cardNameText.setVisibility(View.VISIBLE);
                    if (paymentMethod.getViewableCardDetails() != null) {
                        ViewableCardDetails viewableCardDetails = paymentMethod.getViewableCardDetails();
                        cardDigitsText.setText(viewableCardDetails.getLastFourDigits());
                        cardDigitsText.setVisibility(View.VISIBLE);
                    } else {
                        cardDigitsText.setVisibility(View.GONE);
                    }
                    break;

                case CREDIT_CARD:
                    if (paymentMethod.getViewableCardDetails() != null) {
                        ViewableCardDetails viewableCardDetails = paymentMethod.getViewableCardDetails();

                        // A corporate-only card shows the card-holder name and no digits.
                        // Otherwise a known card type shows its name in place of the dots, and an
                        // unknown type shows the dots with the name hidden; the last four digits
                        // are shown in both cases. A credit card without viewable details leaves
                        // these views unchanged.
                        if (viewableCardDetails.isCorporateOnly()) {
                            cardNameText.setText(viewableCardDetails.getCCName());
                            cardDigitsText.setVisibility(View.GONE);
                        } else {
                            if (viewableCardDetails.getCreditCardType() != null) {
                                cardNameText.setText(getString(viewableCardDetails.getCreditCardType().getCardNameId()));
                                cardDots.setVisibility(View.GONE);
                                cardNameText.setVisibility(View.VISIBLE);
                            } else {
                                cardDots.setVisibility(View.VISIBLE);
                                cardNameText.setVisibility(View.GONE);
                            }
                            cardDigitsText.setText(viewableCardDetails.getLastFourDigits());
                            cardDigitsText.setVisibility(View.VISIBLE);
                        }
                    }

                    break;

                default:
                    cardNameText.setText(PaymentProfileUtils.getPaymentMethodDisplayName(paymentMethod));
                    cardNameText.setVisibility(View.VISIBLE);
                    cardDigitsText.setVisibility(View.GONE);
                    break;
            }
        }

        // The icon from getCardIconResId is applied first and then replaced when there is no
        // payment method at all (none icon and "none" label) or when the method is cash (dark cash
        // icon).
        cardLogo.setImageResource(PaymentProfileUtils.getCardIconResId(paymentMethod, true, false));
        if (paymentMethod == null) {
            cardLogo.setImageResource(R.drawable.ic_card_none);
            cardNameText.setText(R.string.none);
        } else {
            switch (paymentMethod.getPaymentMethod()) {
                case CASH:
                    cardLogo.setImageResource(R.drawable.ic_card_cash_dark);
                    break;
                default:
                    break;
            }
            cardLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view once and attaches its listeners. The profiles adapter, resend view and WAV
     * views must be bound here, because refreshProfileView in onResume and the account response
     * use them without null checks.
     */
    private void setupViews(Bundle savedInstanceState) {
        profileForm = findViewById(R.id.profile_form);
        nameRow = findViewById(R.id.llName);
        nameRow.setOnClickListener(editClickListener);
        emailRow = findViewById(R.id.llEmail);
        emailRow.setOnClickListener(editClickListener);
        phoneRow = findViewById(R.id.llPhoneNumber);
        phoneRow.setOnClickListener(editClickListener);
        nameText = (CustomTextView) findViewById(R.id.tvName);
        profilesTitle = findViewById(R.id.tvProfilesTitle);
        phoneText = (CustomTextView) findViewById(R.id.cell_phone);
        countryCodeRow = findViewById(R.id.llCountryCode);

        // Gravity of the phone row depends on the layout direction
        int gravity = GravityHelper.resolveGravity(this, new GravityHelper.GravityOptions<Integer>() {
            @Override
            public Integer startGravity() {
                return Gravity.END | Gravity.CENTER_VERTICAL;
            }

            @Override
            public Integer endGravity() {
                return Gravity.CENTER_VERTICAL;
            }
        });

        ((LinearLayout)countryCodeRow.getParent()).setGravity(gravity);

        emailText = (CustomTextView) findViewById(R.id.tvEmail);
        changePasswordLink = findViewById(R.id.change_password_link);
        cardNameText = (CustomTextView) findViewById(R.id.tvCardName);
        cardDigitsText = (CustomTextView) findViewById(R.id.tvCardDigits);
        cardLogo = (ImageView) findViewById(R.id.ivCardLogo);
        cardDots = findViewById(R.id.llDots);
        progressLayout = findViewById(R.id.progress_layout);
        paymentMethodRow = (LinearLayout) findViewById(R.id.llPaymentMethod);
        paymentMethodRow.setOnClickListener(v -> PaymentProfileUtils.openPaymentMethodEditor(this, AnnouncementSource.Account, false, progressLayout));
        // First visibility from the feature flag alone; refreshProfileView narrows it with
        // canAddPersona.
        paymentMethodRow.setVisibility(Features.PaymentProfiles.isEnabled() ? View.VISIBLE : View.GONE);
        countryPhoneCode = (CustomTextView) findViewById(R.id.country_phone_code);
        countryCodeIcon = (ImageView) findViewById(R.id.ivCountryCode);

        // The device's default country shows until the account arrives, and then
        // AccountResponseHandler replaces it with the country from the phone's ISO code.
        showCountryCode(PhoneFormatter.getDefaultCountry(this));

        logoutButton = findViewById(R.id.btnLogout);
        // The layout may leave the logout button out, so its listener is attached only when the
        // view exists.
        if (logoutButton != null) {
            logoutButton.setOnClickListener(v -> {
                // The LogoutEvent is posted as soon as the button is tapped, before the rider
                // confirms. Only the positive choice logs out, returns RESULT_OK to the caller and
                // closes the screen.
                EventBus.getInstance().post(new LogoutEvent());
                DialogHelper.showAlert(this,
                        getString(R.string.logout_message),
                        getString(R.string.logout_yes),
                        (dialog, which) -> {
                            logout();
                            setResult(RESULT_OK);
                            finish();
                        },
                        getString(R.string.logout_no),
                        null,
                        false);
            });
        }
        // Sets up the photo views before the intent extra can open the photo editor right away.
        setupDefaultLogo(savedInstanceState);

        if (getIntent().getBooleanExtra("profile.activity.edit.photo.action", false)) {
            openPhotoEditor();
        }

        profilesRecycler = findViewById(R.id.rvProfiles);

        // Turning off nested scrolling keeps the list from taking part in nested scrolling with
        // its parent. The adapter starts empty and refreshProfileView fills it.
        profilesRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        profilesRecycler.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.payment_items_divider));
        profilesRecycler.addItemDecoration(dividerItemDecoration);

        profilesAdapter = new ProfilesAdapter(this, new ArrayList<>(), true, profilesListener);
        profilesRecycler.setAdapter(profilesAdapter);

        resendEmailView = findViewById(R.id.resendEmailView);
        resendEmailView.setResendButtonClickListener(v ->
                this.resendVerificationEmail()
        );
        // Sets the resend view from the stored flag so a resend made before recreation still shows
        // as sent.
        resendEmailView.setResent(emailVerificationRepository.isEmailResent());
        // Must run before any account response, since updateSpecialSettings uses the views bound
        // there.
        initWavToggleViews();
    }

    /**
     * The listener is detached around setChecked so that setting the state in code does not reach
     * onCheckedChanged and send another WAV toggle request; the icon follows the new state.
     */
    private void updateWavToggle(boolean toSetState) {
        wavToggle.setOnCheckedChangeListener(null);
        wavToggle.setChecked(toSetState);
        wavToggle.setOnCheckedChangeListener(this);
        wavToggleIcon.setImageResource(toSetState ? R.drawable.ic_wav_toggle_enabled_account : R.drawable.ic_wav_toggle_disabled_account);
    }

    @Override
    protected void setupDefaultLogo(Bundle savedInstanceState) {
        // defaultLogo is assigned before the base call, so it is already non-null for any
        // setLogoVisible call made from there.
        defaultLogo = (ImageView) findViewById(R.id.ivDefaultLogo);
        defaultLogo.setOnClickListener(photoClickListener);
        super.setupDefaultLogo(savedInstanceState);
    }


    /**
     * Binds the marketing opt-in views on each account load. The container is first shown with the
     * current subscription state and then hidden unless the mailing-list feature is enabled and
     * the trimmed label is not empty. For example, a label of only spaces trims to empty and hides
     * the container.
     */
    private void bindSubscribeEmail(RiderProfile riderProfile) {
        subscribeEmailText = findViewById(R.id.tvSubscribeEmailAcknowledgement);
        subscribeEmailContainer = findViewById(R.id.llSubscribeEmailContainer);
        subscribeEmailToggle = findViewById(R.id.subcribeEmailToggle);

        String marketingToggleText = riderProfile.getMarketingToggleText().trim();
        boolean labelHidden = marketingToggleText.isEmpty();
        Contact contact = riderProfile.getContact();

        // Listener attachment waits for the account response, so before the first load the switch
        // has no checked-change listener from this class; an unresolvable subscription value shows
        // as unsubscribed.
        setSubscribeEmailChecked(ObjectUtils.resolveOrElse(() -> contact.isSubscribedToMailingList(), false));
        subscribeEmailToggle.setOnCheckedChangeListener(this);
        subscribeEmailText.setText(marketingToggleText);
        subscribeEmailContainer.setVisibility(View.VISIBLE);

        if (ObjectUtils.resolveOrElse(() -> contact.isMailingListSubscriptionFeatureEnabled(), false) && !labelHidden) {
            setSubscribeEmailChecked(ObjectUtils.resolveOrElse(() -> contact.isSubscribedToMailingList(), false));
            subscribeEmailToggle.setOnCheckedChangeListener(this);
            subscribeEmailText.setText(marketingToggleText);
            subscribeEmailContainer.setVisibility(View.VISIBLE);
        } else {
            subscribeEmailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The CountryPhoneCode object is kept as the view's tag, so the chosen country can be read
     * back from the view later, not only its displayed code.
     */
    private void showCountryCode(CountryPhoneCode countryCode) {
        countryPhoneCode.setText(countryCode.getPhoneCode());
        countryPhoneCode.setTag(countryCode);
        countryCodeIcon.setImageResource(countryCode.getFlagResId());
    }

    /**
     * Shows the overlay, logs the switch from the active persona to the target with the Account
     * source, and asks the server to switch. On success the local persona data is updated from the
     * response; on failure the overlay is hidden and the error goes through the same auth-first
     * dispatch as ErrorResponseHandler.
     */
    public void switchPersona(Long newPersonaId) {
        progressLayout.setVisibility(View.VISIBLE);
        PaymentProfileUtils.logProfileSwitch(PaymentProfileUtils.getActivePersona(), PaymentProfileUtils.getPersonaById(newPersonaId), AnnouncementSource.Account, null);
        new SwitchPersonaRequest(getClientDetails(),
                getCurrentUserId(),
                getSessionId(),
                newPersonaId,
                response -> {
                    PaymentProfileUtils.updatePersonas(response);
                    hideProgress();
                },
                error -> {
                    hideProgress();
                    try {
                        throw error;
                    } catch (AuthError authError) {
                        ApiErrorHandler.handleAuthError(this, authError);
                    } catch (APIError simpleError) {
                        handleError(error, null);
                    }
                }).send();
    }

    /**
     * The overlay stays up until the account response or error hides it. loadAccount runs when
     * requestApiClient completes, whether or not isConnected is true.
     */
    @Override
    public void onApiClientConnected(Bundle bundle) {
        super.onApiClientConnected(bundle);
        LOGGER.debug("onConnected()");

        progressLayout.setVisibility(View.VISIBLE);
        requestApiClient(new ApiClientCallback() {
            @Override
            public void onComplete(boolean isConnected) {
                loadAccount(new RequestFailureInvestigation(getClass(), "onApiClientConnected"));
            }
        }, new RequestFailureInvestigation(ProfileActivity.class, "onApiClientConnected"));
    }

    @Override
    public void onApiClientConnectionFailed(ConnectionResult connectionResult) {
        super.onApiClientConnectionFailed(connectionResult);
        LOGGER.debug("onConnectionFailed()");

        progressLayout.setVisibility(View.VISIBLE);
        // With a resolution, the system flow starts under request code 9000 and the overlay stays
        // visible; without one, the overlay is hidden and the error code logged. In both cases the
        // account load below is still attempted.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                LOGGER.error("connection failed: " + e);
            }
        } else {
            hideProgress();
            LOGGER.error("onConnectionFailed() with error: " + connectionResult.getErrorCode());
        }

        requestApiClient(new ApiClientCallback() {
            @Override
            public void onComplete(boolean isConnected) {
                loadAccount(new RequestFailureInvestigation(getClass(), "onApiClientConnectionFailed"));
            }
        }, new RequestFailureInvestigation(ProfileActivity.class, "onApiClientConnectionFailed"));
    }

    @Override
    protected void setLogoVisible(boolean visible) {
        super.setLogoVisible(visible);
        if (this.defaultLogo != null && userPhotoView != null) {
            this.defaultLogo.setVisibility(visible ? View.GONE : View.VISIBLE);
            userPhotoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Loads the account and fills the form with it
    protected void loadAccount(RequestFailureInvestigation investigation) {
        execute(new AccountResponseHandler(), new ErrorResponseHandler(), investigation);
    }

    /**
     * Same listener detach as updateWavToggle, so setting the switch in code, for example when
     * reverting after a failed update, does not send another profile update.
     */
    private void setSubscribeEmailChecked(boolean isSubscribed) {
        subscribeEmailToggle.setOnCheckedChangeListener(null);
        subscribeEmailToggle.setChecked(isSubscribed);
        subscribeEmailToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches read riderProfile, so they assume an account response has already set it.
        switch (buttonView.getId()) {
            case R.id.subcribeEmailToggle:
                // The change is written into the local profile before the request is sent. On
                // success the profile is replaced by the server's copy and the opt-in or opt-out
                // status is logged.
                riderProfile.getContact().setSubscribedToMailingList(isChecked);
                updateProfile(riderProfile, new BaseProfileActivity.ProfileUpdateListener() {
                    @Override
                    public void onSuccess(ProfileUpdateResponse riderProfileResponse) {
                        LOGGER.debug("MailingList Subscription: state changed");
                        riderProfile = riderProfileResponse.getRiderProfile();
                        DialogHelper.showAlert(ProfileActivity.this, riderProfileResponse.getMessage());
                        AnalyticsLogger.logCustomEvent("communication_opt_in_out", MParticle.EventType.UserPreference, new HashMap<String, String>() {
                            {
                                put("status", isChecked ? "opt_in" : "opt_out");
                            }
                        });
                    }

                    @Override
                    public void onError(APIError error) {
                        LOGGER.error("MailingList: can't change state", error);
                        // Failures put the switch back to its old state. With no announcement
                        // body, a frontend error message is shown and the switch is reverted when
                        // the alert is dismissed; with no message, it is reverted at once.
                        if (error.getAnnouncement() == null || TextUtils.isEmpty(error.getAnnouncement().getBody())) {
                            if (!TextUtils.isEmpty(error.getFrontendError())) {
                                DialogHelper.showAlert(ProfileActivity.this, error.getFrontendError(), (dialog, which) -> setSubscribeEmailChecked(!isChecked));
                            } else {
                                setSubscribeEmailChecked(!isChecked);
                            }
                        } else {
                            String dismissLabelToUse = getString(R.string.ok);
                            // The dismiss label defaults to OK. If several buttons have the
                            // DISMISS action, the loop keeps the last one's label.
                            if (error.getAnnouncement().getButtons() != null && !error.getAnnouncement().getButtons().isEmpty()) {
                                for (AnnouncementButton button : error.getAnnouncement().getButtons()) {
                                    if (AnnouncementButtonAction.DISMISS.equals(button.getAction())) {
                                        dismissLabelToUse = button.getLabel();
                                    }
                                }
                            }
                            DialogHelper.showAlert(ProfileActivity.this, error.getAnnouncement().getBody(), dismissLabelToUse, (dialog, which) -> setSubscribeEmailChecked(!isChecked));
                        }
                    }
                });
                break;
            case R.id.wavToggle:
                // The requested state comes from the switch itself and is sent as an on or off
                // value in both the toggle event and the result events.
                final boolean toCheck = buttonView.isChecked();
                EventBus.getInstance().post(new WavToggleEvent(ObjectUtils.resolveOrNull(() -> wavToggleDescription.getText().toString()),
                        ListFormatter.toOnOff(toCheck),
                        "edit_account", null, null));
                // WavToggleHelper receives the switch, current profile, overlay control and
                // requested state, plus callbacks. The profile callback replaces riderProfile; the
                // session callback redraws the WAV or special-settings rows and posts a success
                // event; the error callback runs ErrorResponseHandler and posts a fail event. The
                // final callback sets the switch to the opposite of the requested state without
                // calling this listener again.
                WavToggleHelper.toggleWav(ProfileActivity.this,
                        wavToggle,
                        riderProfile,
                        visible -> progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE),
                        toCheck,
                        response -> {
                            riderProfile = response.getRiderProfile();
                            EventBus.getInstance().post(new SubscribeEmailEvent(buttonView.isChecked(), false));
                        },
                        userSession -> {
                            updateSpecialSettings(userSession.getConcessionSettings(), userSession.getWavInfo());
                            EventBus.getInstance().post(new WavToggleResultEvent(ObjectUtils.resolveOrNull(() ->
                                    wavToggleDescription.getText().toString()), ListFormatter.toOnOff(toCheck),
                                    "success",
                                    null, null));
                        },
                        error -> {
                            new ErrorResponseHandler().onErrorResponse(error);
                            EventBus.getInstance().post(new WavToggleResultEvent(ObjectUtils.resolveOrNull(() ->
                                    wavToggleDescription.getText().toString()), ListFormatter.toOnOff(toCheck),
                                    "fail",
                                    null, null));
                        },
                        () -> updateWavToggle(!toCheck),
                        WavToggleHelper.WavToggleSource.ACCOUNT, false
                );
                break;
        }
    }

    /**
     * Handles a successful account load: it stores the session, fills the form, acts on any stored
     * child result, and applies the server lists of disabled and hidden fields.
     */
    private class AccountResponseHandler implements ResponseListener<UserSession> {

        @Override
        public void onResponse(UserSession userSession) {
            // The session is stored before anything else so that refreshProfileView and the
            // PaymentProfileUtils calls below read this response and not an older one.
            ViaRiderApplication.getInstance().getSessionManager().setUserSession(userSession);
            ViaRiderApplication.getInstance().getEventBus().post(userSession);
            updateSpecialSettings(userSession.getConcessionSettings(), userSession.getWavInfo());
            riderProfile = userSession.getRiderAccount().getRiderProfile();
            showStoredPhoto();
            // Replaces the default country set in setupViews with the one matching the profile
            // phone's ISO code.
            showCountryCode(PhoneFormatter.getCountryByIso(ProfileActivity.this, riderProfile.getContact().getPhoneDetails().getISOCountryCode()));
            String displayName = NameFormatter.formatName(ProfileActivity.this, getDisplayLocale(), riderProfile.getName());
            nameText.setText(displayName);
            Contact contact = riderProfile.getContact();

            // The phone text is changed only when it differs from the stored number, so an
            // unchanged number is not set again.
            if (!phoneText.getText().toString().equals(contact.getPhone())) {
                phoneText.setText(contact.getPhone());
            }

            changePasswordLink.setOnClickListener(v -> {
                Intent changePassword = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                changePassword.putExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
                launchActivity(changePassword);
            });

            // The overlay is hidden before any stored result is handled, because switchPersona
            // shows it again while its own request runs.
            hideProgress();
            profileForm.setVisibility(View.VISIBLE);
            refreshProfileView();
            // A stored payment-profile result takes priority. If an edit-account result is also
            // stored, it is left in place and shown after a later account response.
            if (changePaymentResultIntent != null) {
                long newPersonaId = changePaymentResultIntent.getLongExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", -1);
                Announcement announcement = (Announcement) changePaymentResultIntent.getSerializableExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA");
                switchPersona(newPersonaId);
                PaymentProfileUtils.showAnnouncementDialog(ProfileActivity.this, announcement, null);
                changePaymentResultIntent = null;
            } else if (editAccountResultIntent != null) {
                if (editAccountResultIntent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT")) {
                    // The resent flag is cleared before the announcement is shown. The
                    // announcement's mail button opens the mail app and its resend button calls
                    // resendVerificationEmail.
                    emailVerificationRepository.setEmailResent(false);
                    new AnnouncementDialog(ProfileActivity.this,
                            (Announcement) editAccountResultIntent.getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT"),
                            null, null, action -> {
                        if (AnnouncementButtonAction.OPEN_MAIL.equals(action)) {
                            MailHelper.openMailApp(ProfileActivity.this);
                        } else if (AnnouncementButtonAction.RESEND_EMAIL.equals(action)) {
                            resendVerificationEmail();
                        }
                    }).show();
                } else if (editAccountResultIntent.hasExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE")) {
                    DialogHelper.showAlert(ProfileActivity.this,
                            editAccountResultIntent.getStringExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE"));
                }
                editAccountResultIntent = null;
            }
            // A verification state other than NOT_VERIFIED clears the resent flag; a missing state
            // or NOT_VERIFIED keeps it.
            if (userSession.getRiderAccount().getEmailVerificationState() != null &&
                    !EmailVerificationStatus.NOT_VERIFIED.equals(userSession.getRiderAccount().getEmailVerificationState().getState())) {
                emailVerificationRepository.setEmailResent(false);
            }
            resendEmailView.setResent(emailVerificationRepository.isEmailResent());
            ViaRiderApplication.getInstance().getEventBus().post(new ProfileLoadedEvent());
            // Each disabled key gets an explanation on its row; first_name and last_name share the
            // name row, and keys not listed here are ignored.
            List<DisabledAccountField> disabledAccountFields = userSession.getRiderAccount().getRiderProfile().getDisabledAccountFields();
            if (!ListUtils.isEmpty(disabledAccountFields)) {
                for (DisabledAccountField disabled : disabledAccountFields) {
                    switch (disabled.getKey()) {
                        case "first_name":
                        case "last_name":
                            handleExplanation(nameRow, disabled.getExplanationText());
                            break;
                        case "email":
                            handleExplanation(emailRow, disabled.getExplanationText());
                            break;
                        case "phone":
                            handleExplanation(phoneRow, disabled.getExplanationText());
                            break;
                        case "password":
                            handleExplanation(changePasswordLink, disabled.getExplanationText());
                            break;
                    }
                }
            }
            // Hidden keys collapse their rows; nothing here makes them visible again.
            // refreshProfileView runs above this loop, so a hidden email key wins for this load,
            // but the refreshProfileView in onResume sets the email row again from canAddPersona.
            List<HiddenAccountField> hiddenAccountFields = userSession.getRiderAccount().getRiderProfile().getHiddenAccountFields();
            if (!ListUtils.isEmpty(hiddenAccountFields)) {
                for (HiddenAccountField hidden : hiddenAccountFields) {
                    switch (hidden.getKey()) {
                        case "first_name":
                        case "last_name":
                            nameRow.setVisibility(View.GONE);
                            break;
                        case "email":
                            emailRow.setVisibility(View.GONE);
                            break;
                        case "phone":
                            phoneRow.setVisibility(View.GONE);
                            break;
                        case "password":
                            changePasswordLink.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            // Runs last, so the opt-in switch is bound to the profile already assigned in this
            // response.
            bindSubscribeEmail(riderProfile);
        }
    }

    /**
     * Used for account-load failures and for WAV toggle failures; it always hides the overlay
     * first so the screen is not left blocked.
     */
    private class ErrorResponseHandler implements ErrorListener {
        @Override
        public void onErrorResponse(APIError error) {
            hideProgress();
            try {
                // The same rethrow dispatch as in switchPersona: auth errors are handled first,
                // everything else falls through to handleError.
                throw error;
            } catch (AuthError authError) {
                ApiErrorHandler.handleAuthError(ProfileActivity.this, authError);
            } catch (APIError simpleError) {
                handleError(error, null);
            }
        }
    }

    /**
     * The same "edit_account" value is the source passed to ConcessionsActivity and to the WAV
     * events.
     */
    @Override
    protected String getScreenName() {
        return "edit_account";
    }

    /**
     * Concession settings that should show take precedence: the WAV switch is hidden and the
     * special-settings row is shown. Otherwise the WAV switch shows only when WavInfo is present,
     * and with neither both rows are hidden. Either argument may be null.
     */
    private void updateSpecialSettings(@Nullable ConcessionSettings concessionSettings, @Nullable WavInfo wavInfo) {
        if (ObjectUtils.resolveOrElse(() -> concessionSettings.isShouldShow(), false)) {
            wavToggleContainer.setVisibility(View.GONE);
            specialSettingsText = findViewById(R.id.tvSpecialSettings);
            // The content description joins the menu title and the talkback suffix. The visible
            // text is set only for a non-empty title, so an empty title keeps the text already in
            // the layout.
            specialSettingsText.setContentDescription(concessionSettings.getMenuTitle() + getResources().getString(R.string.talkback_special_settings));
            if (!TextUtils.isEmpty(concessionSettings.getMenuTitle())) {
                specialSettingsText.setText(concessionSettings.getMenuTitle());
            }
            specialSettingsText.setVisibility(View.VISIBLE);
            specialSettingsRow.setVisibility(View.VISIBLE);
        } else {
            // The WAV switch state is set through updateWavToggle so that redrawing from a session
            // does not send a toggle request.
            if (wavInfo != null) {
                specialSettingsRow.setVisibility(View.GONE);
                wavToggleDescription.setText(wavInfo.getWavTitle());
                updateWavToggle(wavInfo.isWav());
                wavToggleContainer.setVisibility(View.VISIBLE);
            } else {
                wavToggleContainer.setVisibility(View.GONE);
                specialSettingsRow.setVisibility(View.GONE);
            }
        }
    }
}

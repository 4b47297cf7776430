/*
 * Runs the phone-code step of sign-up, login and phone editing: the rider enters a code sent by
 * SMS or call, the server checks it, and the screen then continues to account creation, a profile
 * phone update, login of an existing user, the sign-up form or a web verification page. onCreate
 * sets up the code input, the support sheet with its 30-second resend countdown and the
 * password-login link. A complete code or the next button calls submitVerificationCode, whose
 * response goes to handleVerificationResponse directly or after a round trip through
 * WebVerificationActivity, whose result comes back through a broadcast receiver. Account creation
 * runs checkAccountAvailability, then handleAccountSuccess or handleAccountError, and success ends
 * in openMapActivity, which replaces the task. Shared state is verificationType, which is saved
 * across recreation, triggeredByRider, and the progress layout, whose visibility also marks a
 * request in flight.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import via.rider.ViaRiderApplication;
import via.rider.analytics.events.billing.BillingSignUpEvent;
import via.rider.analytics.events.signup.CodeRequestedEvent;
import via.rider.analytics.events.signup.CodeVerificationEvent;
import via.rider.analytics.events.signup.PhoneVerifiedEvent;
import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.analytics.events.signup.VerificationButtonClickEvent;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.components.CustomTextView;
import via.rider.components.CustomTypefaceSpan;
import via.rider.components.support.EnterVerificationBottomSupportSheet;
import via.rider.components.verification.InputCodeView;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.login.ExistingUser;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.phone.PhoneDetails;
import via.rider.frontend.entity.rider.RiderInfoForInit;
import via.rider.frontend.entity.rider.UpdatedRiderInfo;
import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.PhoneVerificationUserError;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.request.SmsVerificationRequest;
import via.rider.frontend.request.UpdateRiderInfoRequest;
import via.rider.frontend.request.VerifyCodeRequest;
import via.rider.frontend.request.WebViewDetailsRequest;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.frontend.response.PhoneVerificationResponse;
import via.rider.frontend.response.WebViewDetailsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.intents.WebPaymentIntentBuilder;
import via.rider.listeners.PaymentMethodListener;
import via.rider.listeners.ProgressCallback;
import via.rider.managers.Features;
import via.rider.managers.PaymentListenerManager;
import via.rider.model.LoginMethod;
import via.rider.model.VerificationFlow;
import via.rider.model.viewmodel.LoginViewModel;
import via.rider.model.login.SignUpViewModel;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.tracking.EventBus;
import via.rider.util.DeviceUtils;
import via.rider.util.DialogHelper;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;
import via.rider.util.PermissionHelper;
import via.rider.util.RtlUtils;
import via.rider.util.SupportMailHelper;
import via.rider.util.TextViewHelper;
import via.rider.util.TypefaceHelper;
import via.rider.util.login.LoginNavigator;

import zurich.pikmi.R;

/**
 * Acts as the click listener for every button on the screen and the support sheet, and as the code
 * input's listener, so typing the last character can submit the code without a button press.
 */
public class EnterVerificationCodeActivity extends BaseAuthActivity implements View.OnClickListener, InputCodeView.OnCodeEnteredListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(EnterVerificationCodeActivity.class);
    /**
     * Its visibility is read in submitVerificationCode as an in-flight flag, so showing or hiding
     * it changes whether a new code submission is sent.
     */
    private RelativeLayout progressLayout;
    private InputCodeView codeInputView;
    private LinearLayout resendCodeLayout;
    private EnterVerificationBottomSupportSheet bottomSupportSheet;
    private CustomTextView loginWithPasswordView;
    /**
     * Holds the most recent countdown created by startResendTimer; each resend or fake-mode
     * request assigns a new timer to it.
     */
    private CountDownTimer resendCountDownTimer;
    private PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * Starts from the "triggered_by_rider" intent extra, becomes true after a successful resend,
     * and is reported with every CodeVerificationEvent.
     */
    private boolean triggeredByRider;
    /**
     * Defaults to SMS and is overwritten by every requestVerificationCode call, before any
     * connectivity check, so later verification events report the last channel asked for even when
     * that request was never sent.
     */
    private VerificationChannel verificationType = VerificationChannel.SMS;
    private UserHelpInfoRepository userHelpInfoRepository;
    private UserPhotoRepository userPhotoRepository;

    /**
     * Receives the results that WebVerificationActivity broadcasts, because openWebVerification
     * asks for broadcast results and registers this receiver just before launching it.
     */
    private BroadcastReceiver webVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the response and the phone details must be present; a broadcast missing either
            // is ignored.
            if (intent != null
                    && intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE")
                    && intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS")) {
                // Marks the web step as completed, then hands the response and phone details to
                // the same handler the direct path uses.
                webVerificationCompleted = true;
                handleVerificationResponse((PhoneVerificationResponse) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE"),
                        (PhoneDetails) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS"));
            }
        }
    };

    private void clearCodeInput() {
        codeInputView.clearCode();
    }

    /**
     * In right-to-left layouts the first character is moved to the end, so "+15551234567" is shown
     * as "15551234567+"; that branch relies on substring(1), which needs at least one character.
     */
    private void setPhoneNumber(String phoneNumber) {
        LOGGER.debug("SMSVerification: setPhoneNumber: " + phoneNumber);
        phoneNumber = getString(R.string.enter_code_header_text, (RtlUtils.isRtl(getBaseContext()) ? phoneNumber.substring(1).concat("+") : phoneNumber));
        CustomTextView tvScreenSubTitle = findViewById(R.id.tvScreenSubTitle);
        tvScreenSubTitle.setText(phoneNumber);
    }

    @Nullable
    private BillingType getBillingType() {
        // Null when the caller did not pass a billing type; proceedAfterVerification then treats
        // this the same as BillingType.NONE.
        return (BillingType) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE");
    }

    /**
     * Reads the code length from the phone verification configuration, using 4 when resolveOrElse
     * falls back; a configured 0 also becomes 4, while 6 stays 6.
     */
    private int getCodeLength() {
        final int codeLength = ObjectUtils.resolveOrElse(
                () -> RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().getCodeLength(),
                4);
        return codeLength == 0 ? 4 : codeLength;
    }

    /**
     * Fetches the rider phone number.
     */
    private String getPhoneNumberE164() {
        // Stays an empty string when the intent carries no phone details.
        String phoneNumber = "";
        PhoneDetails phoneDetails = getPhoneDetailsFromIntent();
        if (phoneDetails != null) {
            phoneNumber = phoneDetails.getE164Format();
        }
        return phoneNumber;
    }

    /**
     * Keeps the false default when there is no intent, no extras or no such key; it runs last in
     * onCreate.
     */
    private void loadTriggeredByRiderExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                triggeredByRider = extras.getBoolean("triggered_by_rider", false);
            }
        }
    }

    /**
     * Fetches the phone details from intent.
     *
     * @return The fetched phone details.
     */
    private PhoneDetails getPhoneDetailsFromIntent() {
        // The phone details travel under a key named after CreditCardActivity; null means submit
        // and resend send no request.
        return getIntent().hasExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")
                ? (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")
                : null;
    }

    private RiderInfoForInit getRiderInfoForInit() {
        // Null when absent; in the create-profile flow this null reaches the account request and
        // the verification message builder.
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            return (RiderInfoForInit) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }
        return null;
    }

    private VerificationFlow getVerificationFlow() {
        // Null when absent, in which case proceedAfterVerification matches neither flow and does
        // nothing.
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW")) {
            return (VerificationFlow) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW");
        }
        return null;
    }

    /**
     * Initiates the input code view.
     */
    private void initCodeInputView() {
        // The code input is sized from getCodeLength, uses numeric entry unless the configuration
        // says otherwise (true is the fallback), and reports every change to onCodeEntered.
        codeInputView = findViewById(R.id.inputCodeView);
        codeInputView.setCodeEnteredListener(this);
        codeInputView.setup(
                getCodeLength(),
                ObjectUtils.resolveOrElse(
                        () -> RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().isNumericCode(),
                        true));
        codeInputView.requestCodeFocus();
        resendCodeLayout = findViewById(R.id.llResendCode);

        resendCodeLayout.setOnClickListener(this);
        // Fills the screen subtitle from the E.164 number, which is empty when no phone details
        // were passed.
        setPhoneNumber(getPhoneNumberE164());
    }

    private void initBottomSupportSheet() {
        // The sheet must be assigned before the timer starts, because every timer callback enables
        // or disables its resend button.
        bottomSupportSheet = findViewById(R.id.bottomSupportSheetContainer);
        bottomSupportSheet.setOnClickListener(this);
        // Resend is disabled for the first 30 seconds the screen is open, the same delay used
        // after each later code request.
        startResendTimer(30 * DateUtils.SECOND_IN_MILLIS);
    }

    private void initProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout);
    }

    /**
     * These repositories are passed to SignUpViewModel when an account is created; they are set up
     * first in onCreate.
     */
    private void initRepositories() {
        userPhotoRepository = new UserPhotoRepository(this);
        userHelpInfoRepository = new UserHelpInfoRepository(this);
    }

    /**
     * Chooses what follows a verified code: in the create-profile flow it goes to a payment step
     * or creates the account at once, and in the edit-profile flow it saves the new phone number;
     * any other flow does nothing here.
     */
    private void proceedAfterVerification() {
        if (VerificationFlow.CREATE_PROFILE.equals(getVerificationFlow())) {
            // A billing type other than NONE means the rider must add a payment method before the
            // account is created.
            if (getBillingType() != null && !getBillingType().equals(BillingType.NONE)) {
                // The web payment processor flag falls back to false, which selects the native
                // AddPaymentMethodActivity.
                if (ObjectUtils.resolveOrElse(
                        () -> getAppConfig().getAppConfigurationMap().isWebPaymentProcessor(),
                        false)) {
                    setProgressVisible(true);
                    // Fetches the web page details for the "add_payment_method" stage; a failed
                    // request still lets the rider continue, through the native payment screen
                    // instead of the web one.
                    new WebViewDetailsRequest(
                            getClientDetails(),
                            null,
                            getTenantId(),
                            "add_payment_method",
                            LocaleUtils.getLocale(this),
                            null,
                            (error) -> {
                                setProgressVisible(false);
                                openAddPaymentMethod();
                                LOGGER.error(EnterVerificationCodeActivity.class.getSimpleName() + "onPhoneVerified.onError", error);
                            },
                            (result) -> {
                                setProgressVisible(false);
                                // An empty URL cannot be opened, so the rider stays on this screen
                                // with a server error alert and no way forward other than
                                // retrying.
                                if (!TextUtils.isEmpty(result.getUrl())) {
                                    startAccountFlow(result);
                                } else {
                                    DialogHelper.showAlert(this, getString(R.string.error_server));
                                }
                            }).send();
                } else {
                    openAddPaymentMethod();
                }
            } else {
                // Without billing, the account is created right after a location fix, with this
                // activity as host and as progress owner, no payment provider, and billing
                // tracking not marked as an update.
                LocationProvider.getInstance().requestLocation((location) -> checkAccountAvailability(
                        this,
                        getRiderInfoForInit(),
                        GeoUtils.toLocationPoint(location),
                        progressLayout,
                        null,
                        false,
                        false));
            }
        } else if (VerificationFlow.EDIT_PROFILE.equals(getVerificationFlow())
                && getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO")) {
            UpdatedRiderInfo updatedRiderInfo = (UpdatedRiderInfo) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO");
            updatePhoneNumber(updatedRiderInfo);
        }
    }

    /**
     * All of this screen's extras, including phone details, billing type and rider info, are
     * forwarded, and this screen finishes so back does not return to code entry.
     */
    private void openAddPaymentMethod() {
        Intent intent = new Intent(this, AddPaymentMethodActivity.class);
        intent.putExtras(getIntent());
        launchActivity(intent);
        finish();
    }

    /**
     * Sends the support email with the stored credentials, the configured support address (empty
     * when not configured) and the support info; a device with no app to handle the intent gets a
     * toast instead of a crash.
     */
    private void contactSupport() {
        SupportMailHelper.sendSupportMail(credentialsRepository.getCredentials(),
                ObjectUtils.resolveOrElse(
                        () -> RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().getSupportMail(),
                        ""),
                getSupportMailInfo(),
                intent -> {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Initiates {@code loginWithPasswordView}.
     */
    private void initLoginWithPasswordView() {
        loginWithPasswordView = findViewById(R.id.tvLoginWithPassword);
        // The link appears only when username login is enabled (true when the setting cannot be
        // read) and no credentials are stored; otherwise it is removed from the layout.
        if (ObjectUtils.resolveOrElse(
                () -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().isEnableLoginByUsername(),
                true)
                && !credentialsRepository.getCredentials().isPresent()) {
            // The newline ends the first line, so the underline starts at the length of that first
            // part, including the newline, and covers only the sign-in text.
            String unableLoginText = getResources().getString(R.string.unable_login_with_phone) + "\n";
            final SpannableString content = new SpannableString(unableLoginText + getResources().getString(R.string.sign_in_with_password));
            content.setSpan(new UnderlineSpan(), unableLoginText.length(), content.length(), 0);
            loginWithPasswordView.setText(content);
            loginWithPasswordView.setVisibility(View.VISIBLE);
            loginWithPasswordView.setOnClickListener(this);
        } else {
            loginWithPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every extra and adds the SMS-verification entry point so the sign-up screen knows
     * where the rider came from; this screen finishes.
     */
    private void openSignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", SignUpScreen.LoginOrigin.SmsVerification);
        launchActivity(intent);
        finish();
    }

    /**
     * Both a complete code and the next button call this, so the checks below stop a repeated tap
     * from sending a second request.
     */
    private void submitVerificationCode() {
        if (!ConnectivityUtils.isConnected(this)) {
            DialogHelper.showConnectionError(this, null);
            return;
        }

        // Phone details are read before the fake check because both branches need them; when they
        // are null, neither branch does anything.
        KeyboardUtils.hideKeyboard(this);
        PhoneDetails phoneDetails = getPhoneDetailsFromIntent();

        // In fake verification mode no request is sent and only a fixed code is accepted; success
        // records the phone as verified and counts the rider as an existing user in both tracking
        // events.
        if (debugSettings.isFakeVerificationEnabled()) {
            LOGGER.debug("SMSVerification: fake verification mechanism");
            if (phoneDetails != null) {
                if (codeInputView.getCode().equals("1234")) {
                    ViaRiderApplication.getInstance().getVerifiedPhoneRepository().setVerifiedPhone(phoneDetails.getE164Format());
                    trackCodeVerification(true, verificationType, true);
                    trackVerificationAttempt(true);
                    proceedAfterVerification();
                } else {
                    DialogHelper.showAlert(this, getString(R.string.verify_phone_fake_error_msg), (dialogInterface, i) -> clearCodeInput());
                }
            }
        } else if (progressLayout.getVisibility() != View.VISIBLE) {
            if (phoneDetails != null) {
                setProgressVisible(true);
                new VerifyCodeRequest(
                        credentialsRepository.getCredentials().orElse(null),
                        phoneDetails.getE164Format(),
                        phoneDetails.getCountryPhoneCode(),
                        codeInputView.getCode(),
                        getTenantId(),
                        getClientDetails(),
                        (response) -> {
                            // A successful response records the phone as verified before deciding
                            // between the direct and the web path; the progress view stays visible
                            // until the chosen path hides it.
                            if (response.isSuccess()) {
                                trackVerificationAttempt(isExistingUser(response.getWhoAmI()));
                                trackCodeVerification(true, verificationType, isExistingUser(response.getWhoAmI()));
                                ViaRiderApplication.getInstance().getVerifiedPhoneRepository().setVerifiedPhone(phoneDetails.getE164Format());
                                // Web verification is used only when the response carries a web
                                // state with both an environment and a stage; if either is empty
                                // the response is handled directly.
                                if (response.getWebViewState() == null
                                        || (TextUtils.isEmpty(response.getWebViewState().getEnv())
                                        || TextUtils.isEmpty(response.getWebViewState().getStage()))) {
                                    handleVerificationResponse(response, phoneDetails);
                                } else {
                                    openWebVerification(response, phoneDetails);
                                }
                            } else {
                                // A response that arrives but is not a success hides the progress
                                // and shows a generic error, and the dialog's button clears the
                                // code so the rider can retype it.
                                trackCodeVerification(false, verificationType, isExistingUser(response.getWhoAmI()));
                                setProgressVisible(false);
                                DialogHelper.showAlert(
                                        this,
                                        getString(R.string.enter_code_default_error),
                                        (dialogInterface, i) -> clearCodeInput());
                            }
                        },
                        (error) -> {
                            // Request errors are always tracked as coming from a rider who is not
                            // an existing user, because no response body is available here.
                            trackCodeVerification(false, verificationType, false);
                            LOGGER.debug("SMSVerification: code not verified");
                            setProgressVisible(false);
                            // General errors show the detailed phone verification dialog; user
                            // errors close the screen only when the error explicitly marks the
                            // phone as illegal (null counts as no) and otherwise clear the code.
                            if (error instanceof PhoneVerificationGeneralError) {
                                showGeneralError(phoneDetails, error);
                            } else if (error instanceof PhoneVerificationUserError) {
                                handleError(
                                        error,
                                        (dialog, which) -> {
                                            PhoneVerificationUserError phoneVerificationUserError = (PhoneVerificationUserError) error;
                                            if (phoneVerificationUserError.isIllegalPhone() != null && phoneVerificationUserError.isIllegalPhone()) {
                                                finish();
                                            } else {
                                                clearCodeInput();
                                            }
                                        });
                            } else {
                                handleError(error, (dialog, which) -> clearCodeInput());
                            }
                        },
                        getDeviceDetails())
                        .send();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 50 is the request code openWebVerification uses; the receiver is unregistered on any
        // result, and a cancelled web page also closes this screen.
        if (requestCode == 50) {
            WebVerificationActivity.unregisterResultReceiver(this, webVerificationReceiver);
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open support sheet and only leaves the screen when the sheet is
        // already closed.
        if (bottomSupportSheet.isOpen()) {
            bottomSupportSheet.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Asks for the code by phone call; this also makes CALL the channel reported by later
            // verification events.
            case R.id.callMe:
                LOGGER.debug("SMSVerification: click on give a call btn");
                trackButtonClick("call_me");
                bottomSupportSheet.close();
                requestVerificationCode(VerificationChannel.CALL);
                break;
            case R.id.cancelButton:
                LOGGER.debug("SMSVerification: click on cancel btn ");
                trackButtonClick("cancel");
                bottomSupportSheet.close();
                break;
            // The sheet is closed before the mail intent is started, so it is not left open when
            // the rider returns.
            case R.id.contactSupport:
                LOGGER.debug("SMSVerification: click contact support btn");
                trackButtonClick("contact_support");
                bottomSupportSheet.close();
                contactSupport();
                break;
            // Hides the keyboard, then opens the support sheet 200 ms later through a Handler on
            // the current thread's looper.
            case R.id.llResendCode:
                KeyboardUtils.hideKeyboard(this);
                LOGGER.debug("SMSVerification: show resend bottom popup");
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                bottomSupportSheet.open();
                            }
                        },
                        200);
                break;
            // Asks for a new SMS code; the sheet's resend button is disabled while the countdown
            // runs, so this click comes only after it has ended.
            case R.id.resendCode:
                LOGGER.debug("SMSVerification: click on resend code btn");
                trackButtonClick("resend_code");
                bottomSupportSheet.close();
                requestVerificationCode(VerificationChannel.SMS);
                break;
            // Runs the same submission as auto-submit, so the progress guard in
            // submitVerificationCode decides whether it sends anything.
            case R.id.toolbar_button:
                LOGGER.debug("SMSVerification: click next btn");
                submitVerificationCode();
                break;
            case R.id.tvLoginWithPassword:
                LOGGER.debug("SMSVerification: click on login");
                LoginNavigator.openLoginPage(this, progressLayout, SignUpScreen.LoginOrigin.SmsVerification);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order after the base setup: repositories, progress view, code
        // input, support sheet with its timer, password link, and finally the rider-trigger flag.
        super.onCreate(savedInstanceState);
        initRepositories();
        initProgressLayout();
        initCodeInputView();
        initBottomSupportSheet();
        initLoginWithPasswordView();
        loadTriggeredByRiderExtra();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to permissionHelper after the base class has handled it.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is written by onSaveInstanceState; if it is missing, the SMS default stays.
        if (savedInstanceState.containsKey("verification_type")) {
            verificationType = (VerificationChannel) savedInstanceState.getSerializable("verification_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the last requested channel, SMS or CALL, across activity recreation.
        outState.putSerializable("verification_type", verificationType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getBackIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_verification_code;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    private void trackButtonClick(String buttonName) {
        // Each support-sheet click event carries the button name, the verification flow and the
        // screen source.
        EventBus.getInstance().post(new VerificationButtonClickEvent(buttonName, getVerificationFlow(), getScreenSource()));
    }

    @Override
    public void onCodeEntered(String text, boolean isComplete) {
        // Only a full code submits: with a 4-character code, the fourth character arrives with
        // isComplete true and starts verification.
        if (isComplete) {
            submitVerificationCode();
        }
    }

    /**
     * Reads the rider info from the given activity's intent, which in the web payment path is the
     * payment activity rather than this one; null when that intent lacks it.
     */
    private RiderInfoForInit getRiderInfoFromActivity(BaseActivity hostActivity) {
        if (hostActivity.getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            return (RiderInfoForInit) hostActivity.getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }
        return null;
    }

    /**
     * Sends the updated rider info with the auth details; on success it stores the returned
     * profile, stores the photo only when the profile-photo feature is on, stores help info,
     * notifies listeners, and finishes with RESULT_OK.
     */
    private void updatePhoneNumber(UpdatedRiderInfo riderInfo) {
        setProgressVisible(true);
        new UpdateRiderInfoRequest(
                getAuthDetails(),
                getTenantId(),
                riderInfo,
                getClientDetails(),
                (response) -> {
                    LOGGER.debug("SMSVerification: phone number updated");
                    saveRiderProfile(response.getRiderProfile());
                    if (Features.ProfilePhoto.isEnabled()) {
                        saveRiderPhoto(response.getRiderProfile());
                    }
                    saveRiderHelpInfo(response.getRiderProfile());
                    notifyRiderProfileChanged(response.getRiderProfile());

                    Intent intent = new Intent();
                    intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE", response.getMessage());
                    // The message is always put in the result, while the announcement is added
                    // only when the server sent one.
                    if (response.getAnnouncement() != null) {
                        intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT", response.getAnnouncement());
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                },
                (error) -> {
                    LOGGER.debug("SMSVerification: phone number was not updated");
                    setProgressVisible(false);
                    handleError(error, null);
                }).send();
    }

    /**
     * Requests a new code on the given channel and restarts the 30-second resend countdown when
     * the server accepts it.
     */
    private void requestVerificationCode(final VerificationChannel verificationType) {
        this.verificationType = verificationType;

        if (!ConnectivityUtils.isConnected(this)) {
            DialogHelper.showConnectionError(this, null);
            return;
        }

        final PhoneDetails phoneDetails = getPhoneDetailsFromIntent();
        // Fake mode only resets the input and the countdown; no request is sent and
        // triggeredByRider is not changed.
        if (debugSettings.isFakeVerificationEnabled()) {
            LOGGER.debug("SMSVerification: fake verification mechanism");
            clearCodeInput();
            startResendTimer(30 * DateUtils.SECOND_IN_MILLIS);
        } else if (phoneDetails != null) {
            setProgressVisible(true);
            new SmsVerificationRequest(
                    credentialsRepository.getCredentials().orElse(null),
                    phoneDetails.getE164Format(),
                    phoneDetails.getCountryPhoneCode(),
                    verificationType,
                    getTenantId(),
                    getClientDetails(),
                    (response) -> {
                        LOGGER.debug("SMSVerification: request new code response received");
                        // The input is cleared and progress hidden for every response; only a
                        // success marks the request as rider-triggered, posts a CodeRequestedEvent
                        // and restarts the countdown.
                        clearCodeInput();
                        setProgressVisible(false);
                        if (response.isSuccess()) {
                            triggeredByRider = true;
                            EventBus.getInstance().post(new CodeRequestedEvent(true, verificationType, getVerificationFlow(), getScreenSource()));
                            startResendTimer(30 * DateUtils.SECOND_IN_MILLIS);
                        }
                    },
                    (error) -> {
                        LOGGER.debug("SMSVerification: request new code error received");
                        setProgressVisible(false);
                        // A user error closes the screen only for an illegal phone; unlike the
                        // submit path, other user errors leave the typed code in place.
                        if (error instanceof PhoneVerificationGeneralError) {
                            showGeneralError(phoneDetails, error);
                        } else if (error instanceof PhoneVerificationUserError) {
                            handleError(
                                    error,
                                    (dialog, which) -> {
                                        PhoneVerificationUserError phoneVerificationUserError = (PhoneVerificationUserError) error;
                                        if (phoneVerificationUserError.isIllegalPhone() != null && phoneVerificationUserError.isIllegalPhone()) {
                                            finish();
                                        }
                                    });
                        } else {
                            handleError(error, (dialog, which) -> clearCodeInput());
                        }
                    },
                    ObjectUtils.resolveOrElse(
                            () -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getSignUpType(),
                            "email_password"))
                    .send();
        }
    }

    /**
     * Disables resend for durationMillis, ticking once per second; onFinish enables it again.
     */
    private void startResendTimer(long durationMillis) {
        LOGGER.debug("SMSVerification: startProgress()");
        bottomSupportSheet.setEnabledResend(false);
        // Ticks once per second; the last tick can arrive with less than a second left, and then
        // the resend button is enabled early instead of showing 0.
        resendCountDownTimer = new CountDownTimer(durationMillis, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onFinish() {
                LOGGER.debug("SMSVerification: timer onFinish()");
                bottomSupportSheet.setEnabledResend(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                LOGGER.debug("SMSVerification: timer onTick " + millisUntilFinished);
                if (millisUntilFinished < DateUtils.SECOND_IN_MILLIS) {
                    bottomSupportSheet.setEnabledResend(true);
                } else {
                    // Shows whole seconds: 12,800 ms left becomes 12 by integer division.
                    updateTimerText(millisUntilFinished / DateUtils.SECOND_IN_MILLIS);
                    bottomSupportSheet.setEnabledResend(false);
                }
            }
        };
        resendCountDownTimer.start();
    }

    /**
     * Used by the request callbacks; GONE rather than INVISIBLE, and the VISIBLE state is what
     * submitVerificationCode checks.
     */
    public void setProgressVisible(boolean isVisible) {
        progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the countdown label with a light typeface around the number and a medium typeface on
     * it; the number is located with indexOf, so for 7 seconds the medium span covers the one
     * character where "7" first appears.
     */
    private void updateTimerText(long secondsUntilFinished) {
        LOGGER.debug("SMSVerification: setTimerText: " + secondsUntilFinished);
        String counterTimeText = String.valueOf(secondsUntilFinished);
        String fullString = getString(R.string.enter_code_timer_text, counterTimeText);
        SpannableStringBuilder sb = new SpannableStringBuilder(fullString);

        sb.setSpan(
                new CustomTypefaceSpan(TypefaceHelper.getTypeface(this, R.string.typeface_light)),
                0,
                fullString.length() - counterTimeText.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        sb.setSpan(
                new CustomTypefaceSpan(TypefaceHelper.getTypeface(this, R.string.typeface_medium)),
                fullString.indexOf(counterTimeText),
                fullString.indexOf(counterTimeText) + counterTimeText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        sb.setSpan(
                new CustomTypefaceSpan(TypefaceHelper.getTypeface(this, R.string.typeface_light)),
                fullString.indexOf(counterTimeText) + counterTimeText.length() + 1,
                fullString.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        bottomSupportSheet.setTimerText(sb);
    }

    /**
     * Shows the detailed verification dialog, passing the message built by getVerificationMessage;
     * callers reach it only with non-null phone details, whose E.164 number goes into that
     * message.
     */
    private void showGeneralError(PhoneDetails phoneDetails, APIError error) {
        DialogHelper.showPhoneVerificationError(
                EnterVerificationCodeActivity.this,
                getVerificationMessage(phoneDetails.getE164Format()),
                (PhoneVerificationGeneralError) error,
                new ProgressCallback() {
                    @Override
                    public void onFinish() {
                        clearCodeInput();
                        setProgressVisible(false);
                    }

                    @Override
                    public void onStart() {
                        setProgressVisible(true);
                    }
                },
                (dialog, which) -> clearCodeInput());
    }

    /**
     * The flag passed in is true in fake mode and, in the server path, whether the response
     * identifies an existing user; whether credentials are stored goes into the event as well.
     */
    private void trackVerificationAttempt(boolean success) {
        EventBus.getInstance().post(
                new PhoneVerifiedEvent(
                        getVerificationFlow(),
                        getScreenSource(),
                        success,
                        credentialsRepository.getCredentials().isPresent()));
    }

    /**
     * Fetches web page details for the environment and stage in the verification response; the
     * progress shown by submit stays up until this request answers.
     */
    private void openWebVerification(@NonNull PhoneVerificationResponse response, @NonNull PhoneDetails phoneDetails) {
        InfraWebVerificationState webVerificationState = response.getWebViewState();
        new WebViewDetailsRequest(
                getClientDetails(),
                webVerificationState.getEnv(),
                getTenantId(),
                webVerificationState.getStage(),
                LocaleUtils.getLocale(this),
                null,
                (error) -> {
                    setProgressVisible(false);
                    handleError(error, (dialog, which) -> clearCodeInput());
                },
                (details) -> {
                    setProgressVisible(false);

                    // Both the page URL and the success redirect URL are needed; without either, a
                    // server error alert is shown and the rider stays here.
                    if (TextUtils.isEmpty(details.getUrl())
                            || TextUtils.isEmpty(details.getSuccessRedirectUrl())) {
                        LOGGER.error("VerificationResponse: no URLs specified");
                        DialogHelper.showAlert(EnterVerificationCodeActivity.this, getString(R.string.error_server));
                    } else {
                        LOGGER.debug("VerificationResponse: opening web verification page");
                        // The receiver is registered before the launch so the broadcast result
                        // cannot arrive while nothing is listening; onActivityResult unregisters
                        // it.
                        WebVerificationActivity.registerResultReceiver(this, webVerificationReceiver);
                        // The anonymous Intent subclass fills its extras in an instance
                        // initializer, including the original response and phone details that come
                        // back in the broadcast.
                        launchActivityForResult(
                                new Intent(EnterVerificationCodeActivity.this, WebVerificationActivity.class) {
                                    {
                                        putExtra(
                                                "via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",
                                                details.getUrl());
                                        putExtra(
                                                "via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
                                                details.getTitle());
                                        putExtra(
                                                "via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL",
                                                details.getSuccessRedirectUrl());
                                        putExtra(
                                                "via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE",
                                                details.getWebViewType());
                                        putExtra(
                                                "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE",
                                                response);
                                        putExtra(
                                                "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS",
                                                phoneDetails);
                                        // Asks WebVerificationActivity to broadcast its results,
                                        // which is what webVerificationReceiver listens for.
                                        putExtra(
                                                "via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS",
                                                true);
                                        putExtra(
                                                "via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                                                details.getJavaScriptAllowedDomains());
                                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE", "signup_sms");
                                    }
                                },
                                50
                        );
                    }
                }
        ).send();
    }

    /**
     * Registers a listener with PaymentListenerManager, then opens the web payment flow; the
     * account is created later, when the payment screen reports the chosen method to that
     * listener.
     */
    private void startAccountFlow(WebViewDetailsResponse result) {
        final PaymentMethodListener accountListener = new PaymentMethodListener() {
            // Dismissing the payment flow does nothing here, so no account request is sent.
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPaymentMethodSelected(BaseActivity hostActivity, String paymentToken, String paymentMethodType, boolean isPaymentSkipped, View progressView, String paymentProvider) {
                // The rider info comes from the payment activity's intent, and the payment method
                // is attached only when payment was not skipped, built from the type value and the
                // token.
                RiderInfoForInit riderInfoInit = getRiderInfoFromActivity(hostActivity);
                if (!isPaymentSkipped) {
                    riderInfoInit.setPaymentMethodForInit(new PaymentMethod(
                            PaymentMethodType.forValue(paymentMethodType),
                            null,
                            null,
                            false,
                            null,
                            paymentToken,
                            null,
                            null,
                            false));
                }
                // The account request runs with the payment activity as host and its own progress
                // view, the payment provider, and billing tracking marked as an update.
                LocationProvider.getInstance().requestLocation(location -> checkAccountAvailability(
                        hostActivity,
                        riderInfoInit,
                        GeoUtils.toLocationPoint(location),
                        progressView,
                        paymentProvider,
                        isPaymentSkipped,
                        true));
            }
        };
        PaymentListenerManager.getInstance().registerListener(accountListener);

        // The builder is given this activity, the page details, billing type, rider info and
        // allowed script domains, and is marked as a sign-up started from the sign-up source.
        final WebPaymentIntentBuilder accountFlow = new WebPaymentIntentBuilder();
        accountFlow.setActivity(EnterVerificationCodeActivity.this);
        accountFlow.setWebViewDetails(result);
        accountFlow.setBillingType(getBillingType());
        accountFlow.setRiderInfoForInit(getRiderInfoForInit());
        accountFlow.setSignUp(true);
        accountFlow.setAccessFromScreen(AnnouncementSource.SignUp);
        accountFlow.setJavaScriptAllowedDomains(result.getJavaScriptAllowedDomains());

        launchActivity(accountFlow.build());
    }

    private void handleVerificationResponse(@NonNull PhoneVerificationResponse response, @NonNull PhoneDetails phoneDetails) {
        LOGGER.debug("SMSVerification: code verified");
        // With an "otp" sign-up type (false when it cannot be read), a logged-in rider continues,
        // a response holding an account type and auth token logs that user in, and anyone else
        // goes to sign-up; other types always continue.
        if (response.isSuccess()) {
            if (ObjectUtils.resolveOrElse(
                    () -> RiderConfigurationRepository.getInstance(this)
                            .getSignUpConfigurations()
                            .getSignUpType()
                            .equals("otp"),
                    false)) {
                if (credentialsRepository.getCredentials().isPresent()) {
                    proceedAfterVerification();
                } else if (response.getWhoAmI() != null
                        && response.getWhoAmI().getAccountType() != null
                        && response.getWhoAmI().getAuthToken() != null) {
                    handleExistingUser(new ExistingUser(response.getWhoAmI()));
                } else {
                    openSignUp();
                }
            } else {
                proceedAfterVerification();
            }
        } else {
            setProgressVisible(false);
            DialogHelper.showAlert(
                    this,
                    getString(R.string.enter_code_default_error),
                    (dialogInterface, i) -> clearCodeInput());
        }
    }

    /**
     * Hands the existing user to LoginViewModel, which is given the credential and account
     * repositories, then tracks a sign-in and opens the map with no welcome message, this activity
     * being the host.
     */
    private void handleExistingUser(ExistingUser existingUser) {
        LOGGER.debug("LoginActivity: onExistingUser " + existingUser);
        ViewModelProviders.of(this)
                .get(LoginViewModel.class)
                .onExistingUser(this, existingUser, credentialsRepository, accountRepository);
        ViewModelProviders.of(this)
                .get(LoginViewModel.class)
                .trackLogin(
                        false,
                        LoginMethod.SIGNIN.getValue(),
                        "IDM_GOOGLE",
                        getDeviceDetails(),
                        "phone_number_screen");

        openMapActivity(
                null,
                null,
                null,
                null,
                null,
                EnterVerificationCodeActivity.this);
    }

    /**
     * Besides the outcome, each event carries the typed code, whether the rider triggered the code
     * request, the channel, and whether credentials are stored.
     */
    private void trackCodeVerification(boolean success, VerificationChannel channel, boolean isExistUser) {
        EventBus.getInstance().post(
                new CodeVerificationEvent(success,
                        triggeredByRider,
                        getVerificationFlow(),
                        codeInputView.getCode(),
                        getScreenSource(),
                        channel,
                        isExistUser,
                        credentialsRepository.getCredentials().isPresent()));
    }

    /**
     * hostActivity is this activity in the direct create-profile path, or the payment activity in
     * the web payment path. Request parameters, error dialogs and later navigation all use it.
     * When offline, only the connection dialog is shown and the progress view is left as it is.
     */
    private void checkAccountAvailability(BaseActivity hostActivity, RiderInfoForInit riderInfoInit, LocationPoint location, View progressLayout, String paymentProvider, boolean isDisabledCard, boolean updateBillingSignUp) {
        if (!ConnectivityUtils.isConnected(hostActivity)) {
            DialogHelper.showConnectionError(hostActivity, null);
            return;
        }

        // Creates the account with the rider info, the host's client details and tenant, and the
        // location; both callbacks receive the same host, progress view and billing flags.
        new CreateAccountRequest(
                riderInfoInit,
                hostActivity.getClientDetails(),
                hostActivity.getTenantId(),
                location,
                (response) ->
                        handleAccountSuccess(
                                hostActivity,
                                response,
                                progressLayout,
                                paymentProvider,
                                isDisabledCard,
                                updateBillingSignUp),
                (error) ->
                        handleAccountError(
                                hostActivity,
                                error,
                                progressLayout,
                                isDisabledCard,
                                updateBillingSignUp),
                getDeviceDetails())
                .setFailureInvestigation(new RequestFailureInvestigation(
                        EnterVerificationCodeActivity.class,
                        "onAccountAvailable"))
                .send();
    }

    /**
     * Billing tracking happens only when the rider info holds a payment method. The voucher falls
     * back to "" when any step of the lookup fails. Progress is hidden and the error is shown on
     * hostActivity.
     */
    private void handleAccountError(BaseActivity hostActivity, APIError error, View progressLayout, boolean isPaymentSkipped, boolean updateBillingSignUp) {
        // Looks up the voucher code on the host's rider info through resolveOrElse, so a missing
        // rider info or payment method gives an empty string.
        String voucherCodeString = ObjectUtils.resolveOrElse(() -> {
            return getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getVoucherCode();
        }, "");

        if (getRiderInfoFromActivity(hostActivity) != null && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit() != null) {
            // A card counts as commuter benefit only when card details and viewable details both
            // exist and report it.
            boolean isCommuterBenefit = (getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails() != null
                    && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails() != null
                    && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit());
            trackBillingSignUp(
                    isPaymentSkipped,
                    !TextUtils.isEmpty(voucherCodeString) ? voucherCodeString : "",
                    isCommuterBenefit,
                    "Failure",
                    ObjectUtils.resolveOrElse(() -> getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit(), null),
                    "onError",
                    "server",
                    error.getFrontendError(),
                    updateBillingSignUp);
        }

        // Log that the signup failed, with the failure reason
        AnalyticsLogger.logCustomProperty("Sign up failed", "error", error.getMessage());
        // Hides the progress view that was passed in, which in the payment path belongs to the
        // payment activity.
        progressLayout.setVisibility(View.GONE);
        hostActivity.handleError(error, null);
    }

    private void handleAccountSuccess(
            BaseActivity hostActivity,
            CreateAccountResponse response,
            View progressLayout,
            String paymentProvider,
            boolean isPaymentSkipped,
            boolean updateBillingSignUp) {

        // A non-empty payment provider selects the detailed billing event. Otherwise an event is
        // posted only when a payment method exists.
        if (!TextUtils.isEmpty(paymentProvider)) {
            // A provider is passed only from the payment listener, so this branch reads the
            // payment method from the payment activity's rider info without null checks.
            boolean isCommuterBenefit = (getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails() != null
                    && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails() != null
                    && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit());
            trackBillingSignUpDetails(
                    isPaymentSkipped,
                    isCommuterBenefit,
                    "Success",
                    "onSuccess",
                    "",
                    "",
                    updateBillingSignUp,
                    paymentProvider,
                    getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit());
        } else {
            if (getRiderInfoFromActivity(hostActivity) != null
                    && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit() != null) {
                String voucherCode = getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getVoucherCode();
                trackBillingSignUp(
                        isPaymentSkipped,
                        !TextUtils.isEmpty(voucherCode) ? voucherCode : "",
                        (getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails() != null
                                && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails() != null
                                && getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit()),
                        "Success",
                        ObjectUtils.resolveOrElse(() -> getRiderInfoFromActivity(hostActivity).getPaymentMethodForInit(), null),
                        "onSuccess",
                        "",
                        "",
                        updateBillingSignUp);
            }
        }
        // SignUpViewModel receives this activity's intent and repositories plus the response and
        // provider, whichever activity hosted the request.
        ViewModelProviders.of(this)
                .get(SignUpViewModel.class)
                .onSignUpSuccess(
                        EnterVerificationCodeActivity.this,
                        response,
                        credentialsRepository,
                        userHelpInfoRepository,
                        accountRepository,
                        getIntent(),
                        LOGGER,
                        userPhotoRepository,
                        getAuthDetails(),
                        getTenantId(),
                        paymentProvider);
        // The WAV message prefers getMessageForWav and falls back to getWavMessage when that is
        // empty.
        openMapActivity(
                response.getMessage(),
                !TextUtils.isEmpty(response.getMessageForWav()) ? response.getMessageForWav() : response.getWavMessage(),
                response.getWebLink(),
                response.getAppLink(),
                response.getEmailVerificationAnnouncement(),hostActivity);
        // Progress is hidden only after navigation to the map has been started.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * NEW_TASK together with CLEAR_TASK leaves the map as the only activity in a fresh task, so
     * back cannot return to the sign-up screens. Null or empty messages and links are left out of
     * the intent, and AFTER_SIGNUP is always set. Both this activity and hostActivity are finished,
     * which may be the same object; the isFinishing checks skip any that is already finishing.
     */
    private void openMapActivity(
            String welcomeMessage,
            String wavMessage,
            String wavWebUrl,
            String wavAppPackage,
            Announcement emailVerificationAnnouncement,BaseActivity hostActivity) {

        Intent intent = new Intent(hostActivity, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(welcomeMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", welcomeMessage);
        }

        if (!TextUtils.isEmpty(wavMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA", wavMessage);
        }

        if (!TextUtils.isEmpty(wavWebUrl)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA", wavWebUrl);
        }

        if (!TextUtils.isEmpty(wavAppPackage)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA", wavAppPackage);
        }

        if (emailVerificationAnnouncement != null) {
            intent.putExtra("via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA", emailVerificationAnnouncement);
        }

        intent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
        // The current location is added as separate latitude and longitude extras only when the
        // host has one.
        LocationPoint location = hostActivity.getCurrentLocation();
        if (location != null) {
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", location.getLat());
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", location.getLng());
        }
        // The map is started from the host, which in the payment path is the payment activity.
        hostActivity.startActivity(intent);

        // This screen finishes first, then the host; when they are the same object, isFinishing
        // makes the second finish a no-op.
        if (!isFinishing()) {
            finish();
        }

        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.finish();
        }
        // Applies the fade animation pair to the transition out of this screen.
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    /**
     * Fetches the verification message according to the
     * verification flow details and the user details.
     *
     * @param phoneNum The user phone number.
     * @return The verification message.
     */
    private String getVerificationMessage(@NonNull String phoneNum) {
        // Stays empty for any flow other than the two below, and in create-profile when no rider
        // info was passed.
        String message = "";
        RiderInfoForInit riderinfo = getRiderInfoForInit();
        if (VerificationFlow.CREATE_PROFILE.equals(getVerificationFlow()) && riderinfo != null) {
            // The sign-up message lists the rider's first and last name, phone, email, device
            // model, OS version and tenant id.
            message = getString(R.string.verify_phone_email_signup,
                    riderinfo.getPersonName().getFirstName(),
                    riderinfo.getPersonName().getLastName(),
                    phoneNum,
                    riderinfo.getContactDetails().getEmail(),
                    DeviceUtils.getDeviceModel(this),
                    DeviceUtils.getOsVersion(this),
                    getTenantId());
        } else if (VerificationFlow.EDIT_PROFILE.equals(getVerificationFlow())) {
            Credentials creds = credentialsRepository.getCredentials().orElse(null);
            // The edit message uses the stored credential id, or the localized "unknown" text when
            // no credentials are stored.
            message = this.getString(R.string.verify_phone_email_edit,
                    TextViewHelper.toDisplayText(creds != null ? creds.getId() : this.getString(R.string.unknown)),
                    phoneNum,
                    DeviceUtils.getDeviceModel(this),
                    DeviceUtils.getOsVersion(this),
                    getTenantId());
        }

        return message;
    }

    /**
     * Posts a billing sign-up event with a fixed "signup" origin and the billing source; the zip
     * flag falls back to false and the zip value to the literal text "null" when the card details
     * cannot be reached.
     */
    private void trackBillingSignUp(
            boolean isPaymentSkipped,
            String voucherCodeString,
            boolean isCommuterBenefit,
            String result,
            PaymentMethod paymentMethod,
            String whichMethod,
            String serverOrClient,
            String errorString,
            boolean isUpdate) {
        EventBus.getInstance().post(
                new BillingSignUpEvent(
                        isPaymentSkipped,
                        isCommuterBenefit,
                        result,
                        whichMethod,
                        serverOrClient,
                        errorString,
                        "",
                        voucherCodeString,
                        "signup",
                        null,
                        null,
                        false,
                        AnnouncementSource.Billing,
                        isUpdate,
                        ObjectUtils.resolveOrElse(
                                () -> !TextUtils.isEmpty(paymentMethod.getCreditCardDetails().getViewableCardDetails().getBillingZip()),
                                false),
                        ObjectUtils.resolveOrElse(
                                () -> paymentMethod.getCreditCardDetails().getViewableCardDetails().getBillingZip(),
                                "null")));
    }

    /**
     * The zip fallback works the same way as in trackBillingSignUp.
     */
    private void trackBillingSignUpDetails(
            boolean isPaymentSkipped,
            boolean isCommuterBenefit,
            String result,
            String method,
            String serverOrClient,
            String errorString,
            boolean updateBillingSignUp,
            String paymentProvider,
            PaymentMethod paymentMethod) {
        // Differs from trackBillingSignUp by carrying the payment provider and no voucher code,
        // with the same fixed origin and source.
        EventBus.getInstance().post(
                new BillingSignUpEvent(
                        isPaymentSkipped,
                        isCommuterBenefit,
                        result,
                        method,
                        serverOrClient,
                        errorString,
                        "",
                        "signup",
                        AnnouncementSource.Billing,
                        paymentProvider,
                        updateBillingSignUp,
                        ObjectUtils.resolveOrElse(
                                () -> !TextUtils.isEmpty(paymentMethod.getCreditCardDetails().getViewableCardDetails().getBillingZip()),
                                false),
                        ObjectUtils.resolveOrElse(
                                () -> paymentMethod.getCreditCardDetails().getViewableCardDetails().getBillingZip(),
                                "null")));
    }
}

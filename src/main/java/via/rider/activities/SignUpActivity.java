/*
 * Collects a new rider's details from a sign-up form, checks them with the server, then moves
 * through optional web verification, SMS verification and payment setup before it creates the
 * account and opens the map. submitSignUp copies the form into the activity's string fields.
 * checkAvailability fetches the city and sends a CheckAccountValidRequest. A valid response
 * reaches onVerificationSuccess, directly or through the web-verification broadcast, and that
 * hands off to startAccountCreation. From there the flow goes to billing lookup, SMS verification,
 * the payment flow or a direct createAccount. The sign-up button is made unclickable while a
 * request is in flight, and the success and error callbacks set it clickable again. Every request
 * builder reads the cached field strings and suspiciousEmailOverride, so submitSignUp must run
 * before any of them.
 */
package via.rider.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.analytics.events.billing.BillingSignUpEvent;
import via.rider.analytics.events.legal.LegalAgreementEvent;
import via.rider.analytics.events.legal.PrivacyPolicyClickEvent;
import via.rider.analytics.events.legal.TermsOfUseClickEvent;
import via.rider.analytics.events.signup.CodeRequestedEvent;
import via.rider.analytics.events.signup.GoToLoginEvent;
import via.rider.analytics.events.signup.SignUpErrorEvent;
import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.analytics.events.signup.SignUpScreenEvent;
import via.rider.analytics.events.signup.SignUpSuccessEvent;
import via.rider.analytics.events.signup.SignUpTypeEvent;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.SimpleTextWatcher;
import via.rider.components.LinkMovementMethodImpl;
import via.rider.components.LinkClickableSpan;
import via.rider.country.CountryPhoneCode;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.config.LoginIntegration;
import via.rider.frontend.entity.login.DisabledAccountField;
import via.rider.frontend.entity.login.ExternalLoginDetails;
import via.rider.frontend.entity.login.HiddenAccountField;
import via.rider.frontend.entity.login.SignUpDetails;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.phone.PhoneDetails;
import via.rider.frontend.entity.rider.AccountDetails;
import via.rider.frontend.entity.rider.RiderInfoForInit;
import via.rider.frontend.entity.rider.RiderName;
import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.frontend.error.AccountExistsError;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.SuspiciousEmail;
import via.rider.frontend.request.BillingInfoRequest;
import via.rider.frontend.request.CheckAccountValidRequest;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.request.SmsVerificationRequest;
import via.rider.frontend.request.WebViewDetailsRequest;
import via.rider.frontend.response.AppConfiguration;
import via.rider.frontend.response.BillingInfoResponse;
import via.rider.frontend.response.CheckAccountValidResponse;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.frontend.response.WebViewDetailsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.intents.WebPaymentIntentBuilder;
import via.rider.listeners.ProgressCallback;
import via.rider.listeners.PaymentMethodListener;
import via.rider.managers.Features;
import via.rider.managers.PaymentListenerManager;
import via.rider.model.AccountInfoParcel;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.model.VerificationFlow;
import via.rider.model.login.SignUpViewModel;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.tracking.EventBus;
import via.rider.util.AnnouncementDialogs;
import via.rider.util.DeviceUtils;
import via.rider.util.DialogHelper;
import via.rider.util.GeoUtils;
import via.rider.util.IsraelPhoneNumberFormatter;
import via.rider.util.KeyboardVisibilityHelper;
import via.rider.util.LocationProvider;
import via.rider.util.ObsoleteVersionHelper;
import via.rider.util.PasswordGenerator;
import via.rider.util.PhoneFormatter;
import via.rider.util.PhotoUtils;
import via.rider.util.TextViewHelper;
import via.rider.util.UsPhoneNumberFormatter;
import via.rider.util.login.LoginNavigator;
import zurich.pikmi.R;

/**
 * Serves as its own click and focus listener: onClick dispatches on the view id, and onFocusChange
 * refreshes the floating labels and scrolls the form to keep the focused field in view.
 */
public class SignUpActivity extends CommonSignUpActivity
		implements View.OnClickListener, View.OnFocusChangeListener {


	/**
	 * Made visible by initViews only when the subscribe-email feature is on; otherwise it is GONE.
	 */
	protected ConstraintLayout subscribeEmailContainer;

	/**
	 * Its checked state is combined with the opt-out setting in getSubscribeEmailValue to produce
	 * the subscription flag sent to the server.
	 */
	protected CheckableImageView subscribeEmailCheckbox;

	private CustomEditText firstNameEdit;
	private CustomEditText lastNameEdit;
	/**
	 * Becomes true only when the rider answers yes to the suspicious-email dialog, and any edit to
	 * the email field resets it to false. buildAccountRequest sends it with every AccountDetails,
	 * and buildCreditCardBundle copies it into the payment extras.
	 */
	private Boolean suspiciousEmailOverride = false;


	/**
	 * Registered just before WebVerificationActivity is launched and unregistered when that
	 * activity returns with request code 50. A broadcast that carries the check response continues
	 * down the same path as a direct success from checkAvailability.
	 */
	private BroadcastReceiver verificationResponseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE")) {
				webVerificationCompleted = true;
				onVerificationSuccess((CheckAccountValidResponse) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE"));
			}
		}
	};

	private final static ViaLogger LOGGER = ViaLogger.getLogger(SignUpActivity.class);

	private CustomEditText emailEdit;
	private CustomEditText phoneEdit;

	private TextInputLayout passwordInputLayout;
	private CustomEditText passwordEdit;


	private CustomTextView countryPhoneCodeView;
	private ImageView countryFlagView;

	private CustomTextView subscribeEmailAcknowledgement;
	private CustomTextView goToLoginView;

	private LinearLayout countryCodeLayout;

	private LinearLayout termsLayout;
	private LinearLayout termsTalkBackLayout;

	private View termsOfUseButton;
	private View privacyPolicyButton;

	private View defaultLogoView;
	private RelativeLayout bottomSignUpLayout;
	private CustomTextView firstNameLabel;
	private CustomTextView lastNameLabel;
	private CustomTextView phoneLabel;
	private CustomTextView emailLabel;
	private CustomTextView passwordLabel;
	/**
	 * Holds the fields that must all be non-blank before the sign-up button is enabled. initViews
	 * builds it: it is a mutable list trimmed of configured hidden fields, or a fixed list that
	 * leaves out email and password when that mode is disabled.
	 */
	private List<CustomEditText> signUpEditFields;

	private UsPhoneNumberFormatter phoneNumberFormatter;
	private IsraelPhoneNumberFormatter israelPhoneFormatter;

	private RelativeLayout progressLayout;
	private ScrollView formScrollView;
	private ProfileDeeplink profileDeeplink;
	protected CustomTextView signUpButton;

	private View phoneNumberContainer;
	private View passwordLayout;

	private View phoneLayout;
	private View emailLayout;
	private View lastNameContainer;
	private View firstNameContainer;
	private LinearLayout accountInfoLayout;

	/**
	 * These five strings are a snapshot taken by submitSignUp. Every later request, bundle and
	 * dialog reads them instead of the views, so edits made after submitting do not change a
	 * request already under way.
	 */
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	private String password;

	/**
	 * Holds the transformation method seen at the previous password change. passwordFieldWatcher
	 * compares it with the current one to tell whether the field has just been unmasked.
	 */
	private TransformationMethod passwordTransformation = new PasswordTransformationMethod();


	/**
	 * Hides the keyboard and shows progress, then waits for the city lookup before sending the
	 * validity check. The account details are built inside that callback, so a suspicious-email
	 * retry picks up the updated override. On failure, progress is hidden first, and then the
	 * catch blocks choose a handler by the exception type that escapes handleUnsupportedVersion.
	 */
	private void checkAvailability() {
		KeyboardUtils.hideKeyboard(this);
		showProgress(true);
		// Defaults to false when the intent has no such extra. The value is passed unchanged to
		// CheckAccountValidRequest.
		boolean overrideSubscriptionBlock = getIntent().getBooleanExtra("overrideBlockSignup", false);

		fetchCity((cityResponse) -> {

			AccountDetails accountInfo = buildAccountRequest(email, phoneNumber, getPhoneDetailsInfo());
			LOGGER.debug("SMSVerification: get city response = " + cityResponse);
			new CheckAccountValidRequest(accountInfo,
					password, new RiderName(firstName,
					lastName, ""),
					getClientDetails(),
					getTenantId(),
					getExternalLoginDetails(),
					overrideSubscriptionBlock,
					response -> {

						// Web verification runs only when the state is present and both env and
						// stage are non-empty. If either one is empty, the response is treated as
						// verified straight away.
						if (response.getWebViewState() != null
								&& !TextUtils.isEmpty(response.getWebViewState().getEnv())
								&& !TextUtils.isEmpty(response.getWebViewState().getStage())) {
							startWebVerification(response);
						} else {
							onVerificationSuccess(response);
							showProgress(false);
						}
						// The button becomes clickable again on both branches. Progress stays
						// visible on the web-verification branch; startWebVerification hides it
						// only on its own failure paths.
						signUpButton.setClickable(true);
					}, checkError -> {

			EventBus.getInstance().post(new SignUpErrorEvent(checkError));
			showProgress(false);
			try {
				ObsoleteVersionHelper.handleUnsupportedVersion(SignUpActivity.this, checkError, (dialog, which) -> signUpButton.setClickable(true));
			} catch (SuspiciousEmail e) {
				LOGGER.debug("SUSPICIOUS_EMAIL_CHECK, error = " + e.getMessage());
				DialogHelper.showAlert(SignUpActivity.this,
						checkError.getMessage(),
						getString(R.string.yes), (dialog, which) -> {
							signUpButton.setClickable(true);
							suspiciousEmailOverride = true;
							checkAvailability();

						},
						getString(R.string.no_edit), (dialog, which) -> {
							signUpButton.setClickable(true);
							suspiciousEmailOverride = false;
							emailEdit.requestFocus();
							KeyboardUtils.showKeyboard(SignUpActivity.this);
						}, false);
			} catch (AccountExistsError accountExistsError) {
				LOGGER.error("SignUpActivity.checkAvailability.ErrorListener APIError: accountExistsError", accountExistsError);
				// Once the rider dismisses the error, the screen closes only when email/password
				// sign-up is disabled; otherwise the rider stays on the form to change the
				// details.
				handleError(accountExistsError, (dialog, which) -> {
					signUpButton.setClickable(true);
					if (Features.signUp.isEmailPasswordDisabled()) {
						finish();
					}
				});

			} catch (APIError error) {
				// If the error carries an announcement that can be shown, the announcement
				// replaces the generic error dialog.
				if (AnnouncementDialogs.showAnnouncement(SignUpActivity.this, error.getAnnouncement(), new AnnouncementActionListener(SignUpActivity.this), progressLayout)) {
					LOGGER.error("SignUpActivity.checkAvailability.ErrorListener APIError announcement: " + error.getClass().toString() + ":" + error.getAnnouncement().getBody());
					signUpButton.setClickable(true);
				} else {
					LOGGER.error("SignUpActivity.checkAvailability.ErrorListener APIError: " + error.getClass().toString() + ":" + error.getMessage());
					handleError(error, (dialog, which) -> signUpButton.setClickable(true));
				}
			} catch (Throwable e) {
				// Any other failure only makes the button clickable again; progress was already
				// hidden above.
				signUpButton.setClickable(true);
			}
		}, getRequestTag()).send();
	}, new RequestFailureInvestigation(SignUpActivity.class, "checkAvailability"), false);
}

	/**
	 * Falls back to Unavailable when the launching intent has no entry-point extra. The result is
	 * used only in the screen analytics event posted from onCreate.
	 */
	private SignUpScreen.LoginOrigin getEntryPoint() {
		SignUpScreen.LoginOrigin entryPoint = SignUpScreen.LoginOrigin.Unavailable;
		if (getIntent() != null && getIntent().hasExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT")) {
			entryPoint = (SignUpScreen.LoginOrigin) getIntent().getSerializableExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT");
		}
		return entryPoint;
	}

	@Nullable
	private ExternalLoginDetails getExternalLoginDetails() {
		return (ExternalLoginDetails) getIntent().getSerializableExtra("external_login_details_extra");
	}

	/**
	 * Returns null when the feature is off, so no subscription choice is sent. When the feature is
	 * on, the result is opt-out XOR checked. With an opt-out box, checked means "don't subscribe":
	 * true != true gives false. With an opt-in box, checked gives false != true, which is true.
	 */
	private Boolean getSubscribeEmailValue() {
		return Features.signUp.isSubscribeEmailEnabled() ? Features.signUp.isOptOutCheckbox() != subscribeEmailCheckbox.isChecked() : null;
	}

	/**
	 * Returns false after showing the connection dialog, and the legal-page openers then skip
	 * their launch. Their click analytics have already been posted.
	 */
	private boolean checkConnectivity() {
		if (!ConnectivityUtils.isConnected(this)) {
			DialogHelper.showConnectionError(this, null);
			return false;
		}

		return true;
	}

	/**
	 * Every watched field gets a watcher that rescans the whole list on each change. The button is
	 * enabled only when no field is blank after trimming. The first blank field's hint is put into
	 * the disabled-button description. A focused field has an empty hint, set by
	 * updateFieldVisibility, so the password hint is used instead.
	 */
	private void addFieldWatchers() {
		for (final EditText editText : signUpEditFields) {
			editText.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Fields are made editable as soon as any of them holds text. This undoes the
					// read-only state that setupListeners sets for an empty form.
					setFieldsEditable(!isAllFieldsEmpty(), new EditText[]{firstNameEdit, lastNameEdit, emailEdit});

					for (EditText field : signUpEditFields) {
						// Trimming makes a field that holds only whitespace count as empty. The
						// early return keeps the button disabled and skips the enabled
						// description.
						if (getFieldText(field).trim().length() <= 0) {
							signUpButton.setEnabled(false);
							if (!TextUtils.isEmpty(field.getHint())) {
								signUpButton.setContentDescription(String.format(getString(R.string.talkback_signup_btn_disabled), field.getHint().toString()));
							} else {
								signUpButton.setContentDescription(String.format(getString(R.string.talkback_signup_btn_disabled), getString(R.string.password_hint)));
							}
							return;
						}
					}

					signUpButton.setEnabled(true);
					signUpButton.setContentDescription(getString(R.string.talkback_signup_btn_enabled));
				}
			});
		}
	}

	private void setupListeners() {
		countryFlagView.setOnFocusChangeListener(this);
		firstNameEdit.setOnFocusChangeListener(this);
		lastNameEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		signUpButton.setOnClickListener(this);
		countryCodeLayout.setOnClickListener(this);

		termsOfUseButton.setOnClickListener(view -> openTermsOfUse());
		privacyPolicyButton.setOnClickListener(view -> openPrivacyPolicy());

		// An empty form shows the account-info layout with the fields read-only. A prefilled form
		// becomes editable at once and focuses the first name after 150 ms.
		if (isAllFieldsEmpty()) {
			showAccountInfo(accountInfoLayout);
			setFieldsEditable(false, new EditText[]{firstNameEdit, lastNameEdit, emailEdit});
		} else {
			setFieldsEditable(true, new EditText[]{firstNameEdit, lastNameEdit, emailEdit});
			focusWithDelay(firstNameEdit, 150L);
		}

		// Both formatters must exist before applyCountryCode below, which attaches or detaches
		// them according to the country's flag.
		phoneNumberFormatter = new UsPhoneNumberFormatter(phoneEdit);
		israelPhoneFormatter = new IsraelPhoneNumberFormatter(phoneEdit);

		passwordEdit.addTextChangedListener(passwordFieldWatcher);

		applyCountryCode(PhoneFormatter.getDefaultCountry(this));

		// Any change to the email text clears the suspicious-email override, so a new address is
		// checked again without it.
		emailEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				suspiciousEmailOverride = false;
			}
		});

		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

		phoneEdit.setImeActionLabel(getString(R.string.next), EditorInfo.IME_ACTION_NEXT);
		// Enter or the IME Next action on the phone field submits directly. Unlike the toolbar
		// button path, this does not make the button unclickable first.
		phoneEdit.setOnEditorActionListener((v, actionId, event) -> {
			if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
				submitSignUp();
				return true;
			}

			return false;
		});

		// When the keyboard listener feature is on, a keyboard change that also moved focus
		// replays onFocusChange for the focused field, so labels and scroll position are
		// recomputed.
		if (Features.keyboardListener.isEnabled()) {
			KeyboardVisibilityHelper.addListener(this, (hasFocusChanged, focusViewId) -> {
				if (hasFocusChanged) {
					for (CustomEditText editText : signUpEditFields) {
						if (editText.hasFocus()) {
							onFocusChange(editText, true);
						}
					}
				}
			});
		}
	}

	/**
	 * A profile deeplink fills the form, but only when it carries profile details. Email and
	 * password are filled only in email/password mode. The extra is removed from the intent once
	 * it has been read, so the current intent delivers it only once. Without a deeplink, any phone
	 * details passed on the intent are applied to the phone field.
	 */
	private void handleDeeplinks() {
		if (getIntent().hasExtra("profile_deeplink_extra")) {
			profileDeeplink = getIntent().getParcelableExtra("profile_deeplink_extra");
			getIntent().removeExtra("profile_deeplink_extra");
			if (profileDeeplink.hasProfileDetails()) {
				firstNameEdit.setText(profileDeeplink.getFirstName());
				lastNameEdit.setText(profileDeeplink.getLastName());
				applyPhoneNumber(profileDeeplink.getPhoneNumber(), profileDeeplink.getCountryCode());
				if (!Features.signUp.isEmailPasswordDisabled()) {
					emailEdit.setText(profileDeeplink.getEmail());
					passwordEdit.setText(profileDeeplink.getPassword());
				}

				updateFieldVisibility();
			}
		} else if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")) {
			PhoneDetails phoneDetails = ObjectUtils.resolveOrElse(() -> (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO"), null);
			applyPhoneNumber(phoneDetails.getE164Format(), phoneDetails.getISOCountryCode());
		}
	}

	/**
	 * In email/password-disabled mode, email and password get inactive hints and are disabled and
	 * unfocusable, and the password eye toggle is turned off. The labels are disabled too, but
	 * their clickability is left as it is.
	 */
	private void updateHintsForAccountState() {
		boolean isInactive = Features.signUp.isEmailPasswordDisabled();

		passwordInputLayout.setPasswordVisibilityToggleEnabled(!isInactive);
		emailEdit.setHint(isInactive ? R.string.hint_email_inactive : R.string.prompt_email);
		passwordEdit.setHint(isInactive ? R.string.hint_password_inactive : R.string.password_hint);

		setFieldEnabled(emailLabel, isInactive, false);
		setFieldEnabled(emailEdit, isInactive, true);
		setFieldEnabled(passwordLabel, isInactive, false);
		setFieldEnabled(passwordEdit, isInactive, true);
	}


	/**
	 * Floating-label behaviour: a label is shown while its field has text or focus, and the
	 * field's hint is blanked while it has focus. INVISIBLE keeps the label's space, so the layout
	 * does not jump.
	 */
	private void updateFieldVisibility() {
		firstNameLabel.setVisibility((firstNameEdit.getText().length() > 0 || firstNameEdit.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
		lastNameLabel.setVisibility((lastNameEdit.getText().length() > 0 || lastNameEdit.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
		phoneLabel.setVisibility((phoneEdit.getText().length() > 0 || phoneEdit.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
		emailLabel.setVisibility((emailEdit.getText().length() > 0 || emailEdit.hasFocus()) ? View.VISIBLE : View.INVISIBLE);
		passwordLabel.setVisibility((passwordEdit.getText().length() > 0 || passwordEdit.hasFocus()) ? View.VISIBLE : View.INVISIBLE);

		firstNameEdit.setHint(firstNameEdit.hasFocus() ? "" : getString(R.string.prompt_first_name));
		lastNameEdit.setHint(lastNameEdit.hasFocus() ? "" : getString(R.string.prompt_last_name));
		phoneEdit.setHint(phoneEdit.hasFocus() ? "" : getString(R.string.profile_phone_number));
		emailEdit.setHint(emailEdit.hasFocus() ? "" : getString(Features.signUp.isEmailPasswordDisabled() ? R.string.hint_email_inactive : R.string.prompt_email));
		passwordEdit.setHint(passwordEdit.hasFocus() ? "" : getString(Features.signUp.isEmailPasswordDisabled() ? R.string.hint_password_inactive : R.string.password_hint));
	}

	// Announces each password character for accessibility once the password has just been made visible.
	private SimpleTextWatcher passwordFieldWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Characters are announced only on the first change after the field was unmasked.
			// Because the current method is stored afterwards, later typing while unmasked stays
			// silent until the field is masked and unmasked again.
			if (passwordEdit != null && passwordEdit.getTransformationMethod() == null
					&& passwordTransformation != null) {
				for (String ch : getFieldText(passwordEdit).split("")) {
					passwordEdit.announceForAccessibility(ch);
				}
			}

			passwordTransformation = passwordEdit.getTransformationMethod();

		}
	};

	@Override
	protected int getBackContentDescription() {
		// The back button description says "back to login" only when this screen was opened from
		// login, as flagged by the intent extra.
		return getIntent() != null
				&& getIntent().getBooleanExtra("via.rider.activities.CommonSignUpActivity.EXTRA_START_FROM_LOGIN", false) ?
				R.string.talkback_back_to_login : R.string.talkback_back_to_login_signup;
	}

	@Override
	protected boolean isAllFieldsEmpty() {
		// The form counts as empty only when the parent's fields and the first name, last name and
		// email are all empty.
		return super.isAllFieldsEmpty()
				&& TextUtils.isEmpty(getFieldText(firstNameEdit))
				&& TextUtils.isEmpty(getFieldText(lastNameEdit))
				&& TextUtils.isEmpty(getFieldText(emailEdit));
	}

	/**
	 * While the phone field is shown, the details come from the CountryPhoneCode tag set by
	 * applyCountryCode together with the cached phoneNumber, so this should be called after
	 * submitSignUp. When the phone field is hidden, the phone details passed on the intent are
	 * returned as they are.
	 */
	protected PhoneDetails getPhoneDetailsInfo() {

		if (phoneEdit.getVisibility() != View.GONE) {
			CountryPhoneCode phoneAreaCode = (CountryPhoneCode) countryPhoneCodeView.getTag();
			return new PhoneDetails(phoneAreaCode.getIso(), phoneNumber, phoneAreaCode.getPhoneCode());
		} else {
			return (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
		}
	}

	/**
	 * When offline, only a connection error is shown, and the button becomes clickable again once
	 * the dialog is answered. The sign-up type event reports "otp" only when the configuration
	 * says so. It falls back to "email_password" when the configuration lookup fails.
	 */
	public void submitSignUp() {

		if (!ConnectivityUtils.isConnected(this)) {
			DialogHelper.showConnectionError(SignUpActivity.this, (dialog, which) -> signUpButton.setClickable(true));
			return;
		}
		EventBus.getInstance().post(new SignUpTypeEvent(ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getSignUpType().equals("otp"), false)
          ? "otp" : "email_password"));

		firstName = getFieldText(firstNameEdit);
		lastName = getFieldText(lastNameEdit);

		email = getFieldText(emailEdit);

		if (phoneEdit.getVisibility() != View.GONE) {
			// The shown dial code is joined to the typed text and normalized. For example, "+1"
			// and "(212) 555-0100" are passed to normalize as "+1(212) 555-0100".
			phoneNumber = PhoneFormatter.normalize(countryPhoneCodeView.getText() + getFieldText(phoneEdit));
		} else {
			// When the phone field is hidden, the number comes from the intent's phone details. If
			// those details are missing, resolveOrElse supplies an empty string.
			phoneNumber = ObjectUtils.resolveOrElse(() -> ((PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")).getE164Format(), "");
		}

		// A blank password is replaced by a generated one, so flows that hide the password field
		// still send one. The generated value is then kept in the cached field and used for every
		// later request.
		password = TextUtils.isEmpty(password = getFieldText(passwordEdit)) ? PasswordGenerator.generate() : password;
		checkAvailability();
	}

	/**
	 * The click event is posted before the connectivity check, so the tap is recorded even when
	 * the page cannot open.
	 */
	public void openPrivacyPolicy() {
		EventBus.getInstance().post(new PrivacyPolicyClickEvent(LegalAgreementEvent.Origin.SignUp));
		if (checkConnectivity()) {
			launchActivity(LegalAgreementsWebViewActivity.createPrivacyPolicyIntent(this, legalAgreementsSource));

		}
	}

	public void openTermsOfUse() {
		EventBus.getInstance().post(new TermsOfUseClickEvent(LegalAgreementEvent.Origin.SignUp));
		if (checkConnectivity()) {
			launchActivity(LegalAgreementsWebViewActivity.createTermsOfUseIntent(this, legalAgreementsSource));
		}
	}

	/**
	 * Called from initViews and from onResume, so switching the screen reader on or off while the
	 * screen is away is applied when it returns.
	 */
	public void updatePasswordHint() {
		if (AccessibilityUtils.isVoiceOverEnabled()) {
			passwordEdit.setHint("");
		} else {
			passwordEdit.setHint(Features.signUp.isEmailPasswordDisabled() ? R.string.hint_password_inactive : R.string.password_hint);
		}
	}

	/**
	 * Shows either the inline linked terms text or the separate terms and privacy buttons, never
	 * both. Which one depends on whether the screen reader is on.
	 */
	public void updateTermsForTalkBack() {
		if (AccessibilityUtils.isVoiceOverEnabled()) {
			termsLayout.setVisibility(View.GONE);
			termsTalkBackLayout.setVisibility(View.VISIBLE);
		} else {
			termsLayout.setVisibility(View.VISIBLE);
			termsTalkBackLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The request codes match the launches in this class: 1 is the payment screens, 376 is the
		// code entry screen, 50 is web verification and 2 is the country picker. Every code also
		// reaches the parent's handler.
		switch (requestCode) {
			case 1:
				showProgress(false);
				break;

			case 376:
				showProgress(false);
				break;

			case 50:
				WebVerificationActivity.unregisterResultReceiver(this, verificationResponseReceiver);
				break;

			case 2:
				if (resultCode == RESULT_OK) {
					// The chosen country is applied only on RESULT_OK with a non-null country.
					// Focus and the keyboard then return to the phone field for typing.
					CountryPhoneCode selectedCountry = (CountryPhoneCode) intent.getSerializableExtra("result.selected.country.extra");
					if (selectedCountry != null) {
						applyCountryCode(selectedCountry);
						phoneEdit.requestFocus();
						KeyboardUtils.showKeyboard(this);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.toolbar_button:
				// The button is made unclickable before submitting, to block repeat taps. The
				// result and error handlers make it clickable again.
				signUpButton.setClickable(false);
				submitSignUp();
				break;
			case R.id.tvGoToLogin:
				EventBus.getInstance().post(new GoToLoginEvent(getScreenSource()));
				LoginNavigator.openLoginPage(this, progressLayout, SignUpScreen.LoginOrigin.SignUp);
				break;
			case R.id.cbSubscribeEmail:
				subscribeEmailCheckbox.toggle();
				break;
			case R.id.llCountryCode:
				// The current country is passed to the picker. The result returns through
				// onActivityResult with request code 2.
				Intent countriesActivityIntent = new Intent(this, CountrySearchActivity.class);
				countriesActivityIntent.putExtra("original.country.extra",
						(CountryPhoneCode) countryPhoneCodeView.getTag());
				launchActivityForResult(countriesActivityIntent, 2);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(savedInstanceState);
		setupListeners();
		handleDeeplinks();
		EventBus.getInstance().post(new SignUpScreenEvent((profileDeeplink != null), getScreenSource(), getEntryPoint()));
	}

	/**
	 * The scroll targets are read from other views' current bottoms and applied 150 ms later. For
	 * example, focusing email scrolls to twice the password field's bottom. Focus changes that do
	 * not match one of these ids scroll nowhere but still reach scrollOnFocus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateFieldVisibility();

		if (hasFocus) {
			switch (v.getId()) {
				case R.id.etEmail:
					smoothScrollTo(formScrollView, 2 * passwordEdit.getBottom());
					break;
				case R.id.etPassword:
					smoothScrollTo(formScrollView, 2 * phoneNumberContainer.getBottom());
					break;
				case R.id.cell_phone:
					smoothScrollTo(formScrollView, 2 * bottomSignUpLayout.getBottom());
					break;
				case R.id.last_name:
					smoothScrollTo(formScrollView, firstNameEdit.getBottom());
					break;
				default:
					break;
			}
			scrollOnFocus(v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTermsForTalkBack();
		updatePasswordHint();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onCredentialRetrieved(@Nullable Credential credential) {
		if (credential != null) {
			if (!TextUtils.isEmpty(credential.getGivenName())) {
				firstNameEdit.setText(credential.getGivenName());
			}
			if (!TextUtils.isEmpty(credential.getFamilyName())) {
				lastNameEdit.setText(credential.getFamilyName());
			}
			if (!TextUtils.isEmpty(credential.getId())) {
				emailEdit.setText(credential.getId());
			}

			if (TextUtils.isEmpty(getFieldText(passwordEdit))) {
				focusWithDelay(passwordEdit, 150L);
			} else if (TextUtils.isEmpty(getFieldText(phoneEdit))) {
				focusWithDelay(phoneEdit, 150L);
			}

			updateFieldVisibility();
		} else {
			setFieldsEditable(true, new EditText[]{firstNameEdit, lastNameEdit, emailEdit});
			focusWithDelay(firstNameEdit, 150L);
		}
	}

	/**
	 * Asks the server for the verification page for the response's env and stage. The page opens
	 * only when both its URL and its success redirect are non-empty. The receiver is registered
	 * before the launch, so the result broadcast is not missed. The check response is passed
	 * along, and the broadcast later returns it to onVerificationSuccess.
	 */
	private void startWebVerification(@NonNull CheckAccountValidResponse response) {
		final InfraWebVerificationState infraWebVerificationState = response.getWebViewState();
		WebViewDetailsRequest request = new WebViewDetailsRequest(
				getClientDetails(),
				infraWebVerificationState.getEnv(),
				getTenantId(),
				infraWebVerificationState.getStage(),
				LocaleUtils.getLocale(this), null, error -> {
			showProgress(false);
			handleError(error, (dialog, which) -> signUpButton.setClickable(true));
		}, detailsResponse -> {
			if (!TextUtils.isEmpty(detailsResponse.getUrl()) && !TextUtils.isEmpty(detailsResponse.getSuccessRedirectUrl())) {
				LOGGER.debug("VerificationResponse: opening web verification page");

				WebVerificationActivity.registerResultReceiver(this, verificationResponseReceiver);
				launchActivityForResult(new Intent(SignUpActivity.this, WebVerificationActivity.class) {
					{
						putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", detailsResponse.getUrl());
						putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", detailsResponse.getTitle());
						putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_WEBVIEW_TYPE", detailsResponse.getWebViewType());
						putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", detailsResponse.getSuccessRedirectUrl());
						putExtra("via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE", response);
						putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS", getPhoneDetailsInfo());
						putExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", true);
						putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS", detailsResponse.getJavaScriptAllowedDomains());
						putExtra("via.rider.activities.WebVerificationActivity.EXTRA_MPARTICLE_SCREEN_SOURCE", "signup_info_screen");
					}
				}, 50);
			} else {
				showProgress(false);
				LOGGER.error("VerificationResponse: no URLs specified");
				DialogHelper.showAlert(this, getString(R.string.error_server));
			}

		});

		request.send();
	}

	/**
	 * Builds the account parcel from the cached snapshot and turns it into the rider info sent
	 * with account creation. The phone details come from getPhoneDetailsInfo.
	 */
	private RiderInfoForInit buildRiderInfo(CheckAccountValidResponse response) {
		AccountInfoParcel accountInfoParcel = buildAccountInfoParcel(response);
		return new RiderInfoForInit(new RiderName(accountInfoParcel.getFirstName(),
		accountInfoParcel.getLastName(), null),
		buildAccountRequest(accountInfoParcel.getEmail(), accountInfoParcel.getPhoneNumber(),
		getPhoneDetailsInfo()), accountInfoParcel.getPassword(), null, null, null, null, getExternalLoginDetails());
	}

	/**
	 * Reads the subscription flag and the suspicious-email override at call time, so each request
	 * carries their latest values.
	 */
	private AccountDetails buildAccountRequest(String email, String phoneNumber, PhoneDetails phoneDetails) {
		return new AccountDetails(email, phoneNumber, phoneDetails, getSubscribeEmailValue(), suspiciousEmailOverride);
	}

	/**
	 * Starts the next step first and then records the details. IDM storage happens only when that
	 * feature is on, but setSignUpDetails receives the details in every case.
	 */
	private void onVerificationSuccess(@NonNull CheckAccountValidResponse accountValidResponse) {
		AnalyticsLogger.logCustomEvent("signup_rider_info_success");
		startAccountCreation(accountValidResponse);
		SignUpDetails requestWithIdm = new SignUpDetails(new RiderName(firstName, lastName, null),
				buildAccountRequest(email, phoneNumber, getPhoneDetailsInfo()),
				null, null, null, null);
		if (Features.idm.isEnabled()) {
			saveIdmSignUpDetails(requestWithIdm);
		}
		setSignUpDetails(requestWithIdm);
	}

	private void showPhoneVerificationError(APIError error) {
		// The message shown in the dialog is filled with the cached name, phone, email, device
		// model, OS version and tenant. The progress callback hides the keyboard and shows
		// progress while the dialog's action runs.
		DialogHelper.showPhoneVerificationError(SignUpActivity.this,
		getString(R.string.verify_phone_email_signup, firstName, lastName, phoneNumber, email,
		DeviceUtils.getDeviceModel(SignUpActivity.this), DeviceUtils.getOsVersion(SignUpActivity.this), getTenantId()),
		(PhoneVerificationGeneralError) error, new ProgressCallback() {
		@Override
		public void onFinish() {
			showProgress(false);
		}

		@Override
		public void onStart() {
			KeyboardUtils.hideKeyboard(SignUpActivity.this);
			showProgress(true);
		}
	}, (dialog, which) -> { });
	}

	/**
	 * Clickability is changed only when updateClickable is set, so labels keep their clickable
	 * state.
	 */
	private void setFieldEnabled(View field, boolean disable, boolean updateClickable) {
		// The disable flag is inverted: true turns off enabled, focusable and
		// focusable-in-touch-mode.
		field.setEnabled(!disable);
		if (updateClickable) {
			field.setClickable(!disable);
		}
		field.setFocusable(!disable);
		field.setFocusableInTouchMode(!disable);
	}

	/**
	 * Request code 1 makes onActivityResult hide the progress overlay when the payment screen
	 * returns.
	 */
	private void startAddPaymentMethod(Bundle creditCardActivityExtras) {
		Intent intent = new Intent(SignUpActivity.this, AddPaymentMethodActivity.class);
		intent.putExtras(creditCardActivityExtras);
		launchActivityForResult(intent, 1);
	}

	/**
	 * When fake verification is on, no SMS is sent and the code entry screen opens straight away.
	 * Otherwise an SMS is requested for the cached number and the dial code from the country tag.
	 * The code screen opens only when the response reports success. A general phone verification
	 * error gets its own dialog; any other error goes to handleError.
	 */
	private void startSmsVerification(Bundle creditCardActivityExtras) {
		if (debugSettings.isFakeVerificationEnabled()) {
			LOGGER.debug("SMSVerification: fake verification mechanism");
			startVerificationCodeActivity(creditCardActivityExtras, false);
		} else {
			SmsVerificationRequest smsVerificationRequest = new SmsVerificationRequest(null,
			phoneNumber,
			((CountryPhoneCode) countryPhoneCodeView.getTag()).getPhoneCode(),
			VerificationChannel.SMS,
			getTenantId(),
			getClientDetails(),
			response -> {
			LOGGER.debug("SMSVerification: response received");
			if (response.isSuccess()) {
			EventBus.getInstance().post(new CodeRequestedEvent(false, VerificationChannel.SMS, VerificationFlow.CREATE_PROFILE, getScreenSource()));
			startVerificationCodeActivity(creditCardActivityExtras, false);
		}
		}, error -> {
			LOGGER.debug("SMSVerification: error received");
			showProgress(false);
			if (error instanceof PhoneVerificationGeneralError) {
				showPhoneVerificationError(error);
			} else {
				handleError(error, null);
			}
		},
		getRequestTag());
			smsVerificationRequest.send();
		}
	}

	/**
	 * A "+" is added if missing, because the number is parsed without a default region. For
	 * example, "12125550100" becomes "+12125550100", which parses to the code "+1" and the
	 * national number "2125550100". If parsing fails, both parts stay empty, so the field is
	 * cleared. The country is taken from the ISO code when one is given, and otherwise from the
	 * dial code.
	 */
	private void applyPhoneNumber(@Nullable String phoneNumber, @Nullable String countryCode) {
		String phoneCode = "", number = "";
		if (!TextUtils.isEmpty(phoneNumber)) {
			if (!phoneNumber.startsWith("+")) {
				phoneNumber = "+" + phoneNumber;
			}

			try {
				PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
				Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, null);

				phoneCode = "+" + String.valueOf(parsedNumber.getCountryCode());
				number = String.valueOf(parsedNumber.getNationalNumber());
			} catch (Exception e) { }

			applyCountryCode(TextUtils.isEmpty(countryCode) ? PhoneFormatter.getCountryByPhoneCode(this, phoneCode) : PhoneFormatter.getCountryByIso(this, countryCode));

			// Digits are appended one by one, so each append fires the attached formatter's
			// watcher as typing would.
			phoneEdit.getEditableText().clear();
			for (char character : number.toCharArray()) {
				phoneEdit.getEditableText().append(character);
			}
		} else if (!TextUtils.isEmpty(countryCode)) {
			applyCountryCode(PhoneFormatter.getCountryByIso(this, countryCode));
		}
	}

	/**
	 * Collects everything the payment and code-verification screens need to finish sign-up without
	 * coming back here. This includes the photo path, the cached account snapshot, the optional
	 * commuter-benefit BINs, the deeplink and promo data, the phone details, the subscription
	 * choice, the external-login details, and the rider info built for account creation.
	 */
	private Bundle buildCreditCardBundle(CheckAccountValidResponse response, @Nullable BillingInfoResponse billingResponse) {
		Bundle bundle = new Bundle();
		String selectedImagePath = getIntent().getStringExtra("selected_image");
		// A path passed in on the intent takes precedence; otherwise the path is resolved from
		// profileImage.
		bundle.putString("selected_image", TextUtils.isEmpty(selectedImagePath) ? PhotoUtils.getFilePath(this, profileImage) : selectedImagePath);
		bundle.putParcelable("via.rider.activities.CreditCardActivity.ACCOUNT_INFO", buildAccountInfoParcel(response));

		if (suspiciousEmailOverride != null) {
			bundle.putBoolean("via.rider.activities.CreditCardActivity.OVERRIDE_SUSPICIOUS_EMAIL", suspiciousEmailOverride);
		}

		if (billingResponse != null && billingResponse.getCBBins() != null && !billingResponse.getCBBins().isEmpty()) {
			bundle.putStringArrayList("via.rider.activities.CreditCardActivity.EXTRA_COMMUTER_BENEFIT_BINS", (ArrayList<String>) billingResponse.getCBBins());
		}

		if (getIntent() != null && getIntent().hasExtra("proposal_deeplink_extra")) {
			bundle.putParcelable("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
		}

		if (profileDeeplink != null && !TextUtils.isEmpty(profileDeeplink.getPromoCode())) {
			bundle.putString("via.rider.activities.CreditCardActivity.EXTRA_PROMO_CODE", profileDeeplink.getPromoCode());
		}

		bundle.putSerializable("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", getPhoneDetailsInfo());

		if (Features.signUp.isSubscribeEmailEnabled()) {
			// getSubscribeEmailValue is non-null only when this same feature is on, so it is read
			// only inside this guard.
			bundle.putBoolean("via.rider.activities.CreditCardActivity.EXTRA_SUBSCRIBE_EMAIL", getSubscribeEmailValue());
		}

		if (getIntent().hasExtra("external_login_details_extra")) {
			bundle.putSerializable("external_login_details_extra", getIntent().getSerializableExtra("external_login_details_extra"));
		}

		bundle.putBoolean("is_idm_login_extra", getIntent().getBooleanExtra("is_idm_login_extra", false));
		bundle.putSerializable("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT", buildRiderInfo(response));
		bundle.putSerializable("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE", response.getBillingType());

		bundle.putString("via.rider.activities.CreditCardActivity.EXTRA_ABOVE_PM_TEXT", response.getAboveCreditCardText());
		bundle.putString("via.rider.activities.CreditCardActivity.EXTRA_BELOW_PM_TEXT", response.getBelowCreditCardText());

		return bundle;
	}

	/**
	 * The phone field's length limit is reset to 20 characters on every call. The US formatter is
	 * attached only for the US flag and the Israeli formatter only for the Israeli flag; each is
	 * removed for any other country. The CountryPhoneCode is stored as a tag, which
	 * getPhoneDetailsInfo, startSmsVerification and the country picker read back.
	 */
	private void applyCountryCode(CountryPhoneCode phoneAreaCode) {
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(20);
		phoneEdit.setFilters(filterArray);

		if (phoneAreaCode.getFlagResId() == R.mipmap.us_flag) {
			phoneEdit.addTextChangedListener(phoneNumberFormatter);
		} else {
			phoneEdit.removeTextChangedListener(phoneNumberFormatter);
		}

		if (phoneAreaCode.getFlagResId() == R.mipmap.il_flag) {
			phoneEdit.addTextChangedListener(israelPhoneFormatter);
		} else {
			phoneEdit.removeTextChangedListener(israelPhoneFormatter);
		}

		countryPhoneCodeView.setText(phoneAreaCode.getPhoneCode());
		countryPhoneCodeView.setTag(phoneAreaCode);
		countryFlagView.setImageResource(phoneAreaCode.getFlagResId());
	}

	private void scrollOnFocus(@NonNull View v) {
		int id = v.getId();
		// Credential hints are requested only for the name and email fields, only while the whole
		// form is empty, and only when the field does not open the soft keyboard on focus.
		if ((id == R.id.etEmail
				|| id == R.id.first_name
				|| id == R.id.last_name)
				&& isAllFieldsEmpty()
				&& (v instanceof EditText && !((EditText) v).getShowSoftInputOnFocus())) {

			requestCredentialHints();
		}

	}

	/**
	 * Creates the account for whichever activity is hosting the flow, which may be the payment
	 * screen rather than this one, so errors and navigation use that host.
	 */
	private void createAccount(BaseActivity activity, RiderInfoForInit riderInfo, LocationPoint location, View progressView,
			String paymentProvider, boolean isPaymentSkipped) {
		new CreateAccountRequest(riderInfo, activity.getClientDetails(), activity.getTenantId(), location,
				response -> onAccountCreated(activity, response, progressView, paymentProvider, isPaymentSkipped),
				error -> onAccountCreationError(activity, error, progressView), getRequestTag())
				.setFailureInvestigation(new RequestFailureInvestigation(SignUpActivity.class, "onAccountAvailable"))
				.send();
	}

	/**
	 * When a payment provider was used, sign-up success is posted with the provider and a billing
	 * event is posted too. Otherwise a plain success event is posted. The view model stores the
	 * results, and then the map opens. The message for wheelchair-accessible rides uses
	 * messageForWav and falls back to wavMessage when that is empty.
	 */
	private void onAccountCreated(BaseActivity activity, CreateAccountResponse response, View progressView,
			String paymentProvider, boolean isPaymentSkipped) {
		if (paymentProvider != null) {
			EventBus.getInstance().post(new SignUpSuccessEvent(paymentProvider));
			EventBus.getInstance().post(new BillingSignUpEvent(isPaymentSkipped, false, "Success", "onSuccess", "", "", "", "Billing",
					AnnouncementSource.SignUp, paymentProvider, true, false, "null"));
		} else {
			EventBus.getInstance().post(new SignUpSuccessEvent());
		}
		ViewModelProviders.of(activity).get(SignUpViewModel.class)
				.onSignUpSuccess(this, response, credentialsRepository, new UserHelpInfoRepository(activity), accountRepository,
						activity.getIntent(), ViaLogger.getLogger(activity.getClass()), new UserPhotoRepository(activity),
						getAuthDetails(), getTenantId(), paymentProvider);
		startMapActivity(activity, response.getMessage(),
				TextUtils.isEmpty(response.getMessageForWav()) ? response.getWavMessage() : response.getMessageForWav(),
				response.getWebLink(), response.getAppLink(), response.getEmailVerificationAnnouncement(), progressView);
		if (signUpButton != null) {
			signUpButton.setClickable(true);
		}
	}

	/**
	 * Hides the progress view that the caller passed in and shows the error on the host activity.
	 * The button is checked for null, as in onAccountCreated.
	 */
	private void onAccountCreationError(BaseActivity activity, APIError error, View progressView) {
		AnalyticsLogger.logCustomProperty("Sign up failed", "error", error.getMessage());
		progressView.setVisibility(View.GONE);
		LOGGER.error("CreditCardActivity.OnCreateAccountError APIError: " + error.getClass().toString()
				+ ": " + error.getMessage());
		activity.handleError(error, null);
		if (signUpButton != null) {
			signUpButton.setClickable(true);
		}
	}

	protected void showProgress(boolean show) {
		progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The logo view is bound and given logoClickListener before the parent header setup runs, and
	 * showLogoProgress relies on it being bound.
	 */
	@Override
	protected void setupHeader(Bundle savedInstanceState) {
		defaultLogoView = findViewById(R.id.ivDefaultLogo);
		defaultLogoView.setOnClickListener(logoClickListener);
		super.setupHeader(savedInstanceState);
	}

	@Override
	public void onGoogleConnectionFailed(ConnectionResult result) {
		super.onGoogleConnectionFailed(result);
		LOGGER.debug("onConnectionFailed()");

		// Only a failure that has a resolution starts the resolution activity, using request code
		// 9000. Any other failure is only logged with its error code.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				LOGGER.error("connection failed: " + e);
			}
		} else {
			LOGGER.debug("onConnectionFailed() with error: " + result.getErrorCode());
		}
	}


	/**
	 * Registers a listener with the shared payment listener manager, then launches the web payment
	 * screen with request code 1. When the rider picks a method, or skips, the listener builds
	 * fresh rider info and attaches the token unless payment was skipped. It then waits for a
	 * location before creating the account on the host activity.
	 */
	private void startPaymentFlowWithBilling(WebViewDetailsResponse response, CheckAccountValidResponse accountValidResponse) {
		PaymentMethodListener paymentListener = new PaymentMethodListener() {
			@Override
			public void onPaymentMethodSelected(BaseActivity hostActivity, String paymentToken, String paymentMethodType,
					boolean isPaymentSkipped, View progressView, String paymentProvider) {
				RiderInfoForInit riderInfo = buildRiderInfo(accountValidResponse);
				if (!isPaymentSkipped) {
					riderInfo.setPaymentMethodForInit(new PaymentMethod(PaymentMethodType.forValue(paymentMethodType),
							null, null, false, null, paymentToken, null, null, false));
				}
				LocationProvider.getInstance().requestLocation(location ->
						createAccount(hostActivity, riderInfo, GeoUtils.toLocationPoint(location), progressView, paymentProvider, isPaymentSkipped));
			}

			@Override
			public void onDismiss() {
			}
		};
		PaymentListenerManager.getInstance().registerListener(paymentListener);
		WebPaymentIntentBuilder intentBuilder = new WebPaymentIntentBuilder();
		intentBuilder.setActivity(this);
		intentBuilder.setWebViewDetails(response);
		intentBuilder.setRiderInfoForInit(buildRiderInfo(accountValidResponse));
		intentBuilder.setBillingType(accountValidResponse.getBillingType());
		intentBuilder.setAccessFromScreen(AnnouncementSource.SignUp);
		intentBuilder.setJavaScriptAllowedDomains(response.getJavaScriptAllowedDomains());
		intentBuilder.setSignUp(true);
		launchActivityForResult(intentBuilder.build(), 1);
	}

	private void startPaymentFlow(CheckAccountValidResponse validResponse, @Nullable BillingInfoResponse billingResponse) {
		// The web payment processor is used only when the app configuration says so, and the check
		// falls back to false if the lookup fails. That path fetches the details for the
		// "add_payment_method" stage, and a response with an empty URL gives a server error. The
		// billing response is used only on the native path.
		if (ObjectUtils.resolveOrElse(() -> getAppConfig().getAppConfigurationMap().isWebPaymentProcessor(), false)) {
			showProgress(true);
			new WebViewDetailsRequest(getClientDetails(), null, getTenantId(), "add_payment_method", LocaleUtils.getLocale(this), null, error -> {
				showProgress(false);
				handleError(error, null);
				LOGGER.error(SignUpActivity.class.getSimpleName() + " addPayment.OnError", error);
			}, urlResponse -> {
				showProgress(false);
				if (!TextUtils.isEmpty(urlResponse.getUrl())) {
					startPaymentFlowWithBilling(urlResponse, validResponse);
				} else {
					DialogHelper.showAlert(this, getString(R.string.error_server));
				}
			}).send();
		} else {
			startAddPaymentMethod(buildCreditCardBundle(validResponse, billingResponse));
		}
	}

	private void showDisabledFieldErrors(List<DisabledAccountField> disabledAccountFields) {
		// Each known key disables its field and shows the explanation text. A disabled phone field
		// also locks the country picker, and a disabled password field loses its eye toggle. Null
		// or unknown keys are skipped.
		for (DisabledAccountField field : disabledAccountFields) {
			if (field.getKey() != null) {
				switch (field.getKey()) {
					case "first_name":
						disableField(firstNameEdit, field.getExplanationText());
						break;
					case "last_name":
						disableField(lastNameEdit, field.getExplanationText());
						break;
					case "email":
						disableField(emailEdit, field.getExplanationText());
						break;
					case "phone":
						disableField(phoneEdit, field.getExplanationText());
						countryCodeLayout.setEnabled(false);
						break;
					case "password":
						disableField(passwordEdit, field.getExplanationText());
						passwordInputLayout.setPasswordVisibilityToggleEnabled(false);
						break;
				}
			}
		}
	}

	public void smoothScrollTo(final ScrollView scrollView, final int endPosition) {
		// The scroll runs 150 ms after the call, posted on the scroll view itself.
		scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, endPosition), 150L);
	}

	/**
	 * Passes the account bundle through and marks the flow as profile creation. Request code 376
	 * makes onActivityResult hide the progress overlay when this screen returns.
	 */
	private void startVerificationCodeActivity(Bundle creditCardActivityExtras, boolean isTriggeredByRider) {
		Intent enterVerificationCodeIntent = new Intent(SignUpActivity.this, EnterVerificationCodeActivity.class);
		enterVerificationCodeIntent.putExtras(creditCardActivityExtras);
		enterVerificationCodeIntent.putExtra("triggered_by_rider", isTriggeredByRider);
		enterVerificationCodeIntent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW", VerificationFlow.CREATE_PROFILE);
		launchActivityForResult(enterVerificationCodeIntent, 376);
	}

	/**
	 * Joins the cached form snapshot with the server's payment texts, public key and billing type.
	 */
	protected AccountInfoParcel buildAccountInfoParcel(CheckAccountValidResponse response) {
		return new AccountInfoParcel(firstName, lastName, email, phoneNumber,
		password,
		response.getAboveCreditCardText(),
		response.getBelowCreditCardText(),
		response.getBraintreePublicKey(),
		response.getBillingType());
	}

	private void initViews(Bundle savedInstanceState) {

		accountInfoLayout = (LinearLayout) findViewById(R.id.llAccountInfo);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

		bottomSignUpLayout = (RelativeLayout) findViewById(R.id.rlBottomSignUpView);

		subscribeEmailAcknowledgement = (CustomTextView) findViewById(R.id.tvSubscribeEmailAcknowledgement);
		subscribeEmailContainer = (ConstraintLayout) findViewById(R.id.llSubscribeEmailContainer);
		subscribeEmailCheckbox = (CheckableImageView) findViewById(R.id.cbSubscribeEmail);

		goToLoginView = (CustomTextView) findViewById(R.id.tvGoToLogin);

		// The button starts disabled; the field watchers enable it once every required field has
		// text.
		signUpButton = (CustomTextView) findViewById(R.id.toolbar_button);
		signUpButton.setText(getString(R.string.next));
		signUpButton.setEnabled(false);

		countryFlagView = (ImageView) findViewById(R.id.ivCountryCode);
		countryPhoneCodeView = (CustomTextView) findViewById(R.id.country_phone_code);
		countryCodeLayout = (LinearLayout) findViewById(R.id.llCountryCode);

		firstNameContainer = findViewById(R.id.llFirstName);
		firstNameEdit = (CustomEditText) findViewById(R.id.first_name);

		lastNameContainer = findViewById(R.id.llLastName);
		lastNameEdit = (CustomEditText) findViewById(R.id.last_name);

		emailLayout = findViewById(R.id.llEmail);
		emailEdit = (CustomEditText) findViewById(R.id.etEmail);

		phoneNumberContainer = findViewById(R.id.llPhoneNumber);
		phoneEdit = (CustomEditText) findViewById(R.id.cell_phone);

		passwordLayout = findViewById(R.id.llPassword);
		passwordInputLayout = (TextInputLayout) findViewById(R.id.ctilPassword);

		passwordEdit = (CustomEditText) findViewById(R.id.etPassword);

		firstNameLabel = (CustomTextView) findViewById(R.id.tvLabelFirstName);
		lastNameLabel = (CustomTextView) findViewById(R.id.tvLabelLastName);
		phoneLabel = (CustomTextView) findViewById(R.id.tvLabelPhoneNumber);
		emailLabel = (CustomTextView) findViewById(R.id.tvLabelEmail);
		passwordLabel = (CustomTextView) findViewById(R.id.tvLabelPassword);

		formScrollView = (ScrollView) findViewById(R.id.sign_up_form);

		termsLayout = (LinearLayout) findViewById(R.id.llTerms);
		termsTalkBackLayout = (LinearLayout) findViewById(R.id.llTermsTalkBack);
		termsOfUseButton = (View) findViewById(R.id.btnTermsOfUse);
		privacyPolicyButton = (View) findViewById(R.id.btnPrivacyPolicy);

		updateFieldVisibility();

		if (Features.signUp.isSubscribeEmailEnabled()) {
			subscribeEmailContainer.setVisibility(View.VISIBLE);
			subscribeEmailCheckbox.setOnClickListener(this);
			subscribeEmailCheckbox.setChecked(Features.signUp.isSubscribedByDefault());
			subscribeEmailAcknowledgement.setText(Features.signUp.isOptOutCheckbox() ?
					R.string.signup_do_not_subscribe_email : R.string.signup_subscribe_email);
		} else {
			subscribeEmailContainer.setVisibility(View.GONE);
		}

		// The login link is shown for regular email sign-up, and always when login by username is enabled.
		if ((!Features.signUp.isLoginHidden() && !getIntent().hasExtra("external_login_details_extra")
				&& !ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getSignUpType().equals("otp"), false))
				|| ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().isEnableLoginByUsername(), false)) {
			goToLoginView.setVisibility(View.VISIBLE);
			goToLoginView.setOnClickListener(this);
		} else {
			goToLoginView.setVisibility(View.GONE);
		}

		updatePasswordHint();

		List<HiddenAccountField> hiddenAccountFields = ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getHiddenAccountFields(), null);
		if (hiddenAccountFields != null) {
			// A mutable copy is needed because hidden keys are removed one at a time. Hiding the
			// phone or password also hides the input itself, so getPhoneDetailsInfo switches to
			// the intent's phone details.
			signUpEditFields = new ArrayList<>(Arrays.asList(firstNameEdit, lastNameEdit, phoneEdit, emailEdit, passwordEdit));
			for (HiddenAccountField field : hiddenAccountFields) {
				if (field.getKey() != null) {
					switch (field.getKey()) {
						case "first_name":
							signUpEditFields.remove(firstNameEdit);
							break;
						case "last_name":
							signUpEditFields.remove(lastNameEdit);
							break;
						case "email":
							signUpEditFields.remove(emailEdit);
							break;
						case "phone":
							phoneEdit.setVisibility(View.GONE);
							signUpEditFields.remove(phoneEdit);
							break;
						case "password":
							passwordEdit.setVisibility(View.GONE);
							signUpEditFields.remove(passwordEdit);
							break;
					}
				}
			}
		} else {
			// Used when no hidden fields are configured; email and password are required only when
			// that mode is enabled.
			signUpEditFields = Collections.unmodifiableList(
					Features.signUp.isEmailPasswordDisabled() ?
							Arrays.asList(firstNameEdit, lastNameEdit, phoneEdit) :
							Arrays.asList(firstNameEdit, lastNameEdit, phoneEdit, emailEdit, passwordEdit));

		}

		// External logins take their disabled and hidden fields from the integration matching the
		// account service name. Otherwise the configured hidden fields hide their containers. An
		// empty or failed lookup hides nothing.
		if (getIntent().hasExtra("external_login_details_extra")) {
			AppConfiguration appConfiguration = ViaRiderApplication.getInstance().getConfigurationRepository().getAppConfiguration();

			if (appConfiguration != null) {
				Map<String, LoginIntegration> integrations = appConfiguration.getIntegrations();
				if (integrations != null && integrations.size() > 0) {
					String accountServiceName = ((ExternalLoginDetails) getIntent().getSerializableExtra("external_login_details_extra")).getAccountServiceName();
					if (integrations.containsKey(accountServiceName)) {
						LoginIntegration integration = integrations.get(accountServiceName);
						if (integration != null) {
							List<DisabledAccountField> disabledFields = integration.getDisabledAccountFields();
							if (!ListUtils.isEmpty(disabledFields)) {
								showDisabledFieldErrors(disabledFields);
							}

							hideAccountFields(integration.getHiddenAccountFields());
						}
					}
				}
			}
		} else if (ObjectUtils.resolveOrElse(() -> (!RiderConfigurationRepository
						.getInstance(this).getSignUpConfigurations().getHiddenAccountFields().isEmpty()),
				false)) {
			hideAccountFields(RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getHiddenAccountFields());
		}

		TextView agreeToTerms = (CustomTextView) findViewById(R.id.agree_to_terms);
		// The "#a#" and "#b#" markers in the terms string are replaced with links that open the
		// terms of use and the privacy policy.
		agreeToTerms.setText(TextViewHelper.replaceWithLink(
				TextViewHelper.replaceWithLink(getString(R.string.agree_to_terms), "#a#", new LinkClickableSpan(R.color.colorLink, R.color.colorLinkPressed, R.color.transparent) {
					@Override
					public void onClick(View widget) {
						openTermsOfUse();
					}
				}),
				"#b#", new LinkClickableSpan(R.color.colorLink, R.color.colorLinkPressed, R.color.transparent) {
					@Override
					public void onClick(View widget) {
						openPrivacyPolicy();
					}
				}));
		agreeToTerms.setMovementMethod(new LinkMovementMethodImpl());

		updateTermsForTalkBack();
		setupHeader(savedInstanceState);

		// Set here because no text change has run a watcher yet. The first name's hint was already
		// set by updateFieldVisibility above.
		signUpButton.setContentDescription(String.format(getString(R.string.talkback_signup_btn_disabled), firstNameEdit.getHint().toString()));
		addFieldWatchers();

		updateHintsForAccountState();
		// A message passed on the intent, listing the missing details, is shown once as an alert
		// when it is not empty.
		String missingDetailsMessage = (String) getIntent().getSerializableExtra("missing_details_message");
		if (!TextUtils.isEmpty(missingDetailsMessage)) {
			DialogHelper.showAlert(this, missingDetailsMessage);
		}
	}

	@Override
	protected int getBackIconRes() {
		return R.drawable.ic_back_arrow;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_signup;
	}

	@Override
	public int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	protected void showLogoProgress(boolean showProgressDeterminate) {
		super.showLogoProgress(showProgressDeterminate);
		// The default logo and the progress view are swapped only when both exist. The logo exists
		// once setupHeader has run.
		if (defaultLogoView != null && logoProgressView != null) {
			defaultLogoView.setVisibility(showProgressDeterminate ? View.GONE : View.VISIBLE);
			logoProgressView.setVisibility(showProgressDeterminate ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * When there is billing, billing info is fetched if online. A success, a failure or being
	 * offline all continue to continueAccountCreation, with a null billing response in the last
	 * two cases. With billing type NONE, the flow goes either to SMS verification, if the phone
	 * must be verified and is not yet, or straight to account creation at the current location
	 * with no payment.
	 */
	protected void startAccountCreation(CheckAccountValidResponse validResponse) {
		if (!BillingType.NONE.equals(validResponse.getBillingType())) {
			if (ConnectivityUtils.isConnected(this)) {
				BillingInfoRequest billingRequest = new BillingInfoRequest(null, getTenantId(), getClientDetails(), billingResponse -> {
					continueAccountCreation(validResponse, billingResponse);
				}, error -> {
					continueAccountCreation(validResponse, null);
				});

				billingRequest.send();
			} else {
				continueAccountCreation(validResponse, null);
			}
		} else {
			signUpButton.setClickable(false);
			if (!ConnectivityUtils.isConnected(SignUpActivity.this)) {
				DialogHelper.showConnectionError(SignUpActivity.this, (dialog, which) -> signUpButton.setClickable(true));
				return;
			}

				// The phone is looked up in the verified-phone store by its E.164 form, so a
				// number verified earlier skips the SMS step.
				if (validResponse.isShouldVerifyPhone() && !ViaRiderApplication.getInstance().getVerifiedPhoneRepository().isVerified(getPhoneDetailsInfo().getE164Format())) {
					startSmsVerification(buildCreditCardBundle(validResponse, null));
				} else {
					LocationProvider.getInstance().requestLocation(location -> {
					createAccount(SignUpActivity.this,
					buildRiderInfo(validResponse)
					, GeoUtils.toLocationPoint(location),
					progressLayout, null, false);
				});
				}
		}
	}

	private void continueAccountCreation(CheckAccountValidResponse validResponse, @Nullable BillingInfoResponse billingResponse) {
		// The SMS step comes before payment when the server asks for phone verification and the
		// number is not yet verified; the code screen receives the same bundle the payment screen
		// would.
		if (validResponse.isShouldVerifyPhone() && !ViaRiderApplication.getInstance().getVerifiedPhoneRepository().isVerified(getPhoneDetailsInfo().getE164Format())) {
			startSmsVerification(buildCreditCardBundle(validResponse, billingResponse));
		} else {
			startPaymentFlow(validResponse, billingResponse);
		}
	}

	@Override
	protected String getScreenName() {
		return "signup";
	}

	private void startMapActivity(
			final BaseActivity activity,
			final String welcomeMessage,
			final String wavMessage,
			final String wavAppWebUrl,
			final String wavAppPackage,
			final Announcement emailVerificationAnnouncement,
			final View progressLayout) {

		// The new-task and clear-task flags empty the task, so back from the map cannot return to
		// the sign-up screens.
		Intent intent = new Intent(activity, MapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Each optional extra is added only when it is non-empty or non-null. The after-sign-up
		// flag and the current location, when known, are always considered.
		if (!TextUtils.isEmpty(welcomeMessage)) {
			intent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", welcomeMessage);
		}
		if (!TextUtils.isEmpty(wavMessage)) {
			intent.putExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA", wavMessage);
		}

		if (!TextUtils.isEmpty(wavAppWebUrl)) {
			intent.putExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA", wavAppWebUrl);
		}

		if (!TextUtils.isEmpty(wavAppPackage)) {
			intent.putExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA", wavAppPackage);
		}

		if (emailVerificationAnnouncement != null) {
			intent.putExtra("via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA", emailVerificationAnnouncement);
		}
		intent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
		LocationPoint location = getCurrentLocation();
		if (location != null) {
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", location.getLat());
			intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", location.getLng());
		}

		activity.launchActivity(intent);
	}

	/**
	 * Hides the whole container for each known key. Null or empty lists and unknown keys change
	 * nothing.
	 */
	private void hideAccountFields(List<HiddenAccountField> fields) {
		if (!ListUtils.isEmpty(fields)) {
			for (HiddenAccountField field : fields) {
				if (field.getKey() != null) {
					switch (field.getKey()) {
						case "first_name":
							firstNameContainer.setVisibility(View.GONE);
							break;
						case "last_name":
							lastNameContainer.setVisibility(View.GONE);
							break;
						case "email":
							emailLayout.setVisibility(View.GONE);
							break;
						case "phone":
							phoneNumberContainer.setVisibility(View.GONE);
							break;
						case "password":
							passwordLayout.setVisibility(View.GONE);
							break;
					}
				}
			}
		}
	}
}

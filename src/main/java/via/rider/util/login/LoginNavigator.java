/*
 * Static entry points that move a rider into the right login flow and through phone verification.
 * openLoginPage reads the app configuration through LoginIntegrations. When the ssoLogin feature
 * is on, it goes straight to a web login for the first configured integration key, using either
 * the stored URL or, for SAML, a URL fetched from the server first. Otherwise it opens
 * LoginActivity with flags describing which login options exist. sendSmsVerification requests an
 * SMS code for a number and then opens EnterVerificationCodeActivity. openPhoneLoginPage,
 * openLoginPage and launchWebLogin check connectivity first and show a connection error instead of
 * navigating.
 */
package via.rider.util.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import java.util.List;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseActivity;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.LoginActivity;
import via.rider.activities.LoginPhoneActivity;
import via.rider.activities.WebLoginActivity;
import via.rider.analytics.events.signup.CodeRequestedEvent;
import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.components.CustomTextView;
import via.rider.country.CountryPhoneCode;
import via.rider.frontend.entity.phone.PhoneDetails;
import via.rider.frontend.entity.config.LoginIntegration;
import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.request.SmsVerificationRequest;
import via.rider.frontend.request.SsoLoginRequest;
import via.rider.frontend.response.AppConfiguration;
import via.rider.frontend.response.LoginUrlResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.ProgressCallback;
import via.rider.listeners.SsoLoginListener;
import via.rider.features.VerificationSettings;
import via.rider.managers.Features;
import via.rider.model.ProposalDeeplink;
import via.rider.model.VerificationFlow;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.tracking.EventBus;
import via.rider.util.DeviceUtils;
import via.rider.util.DialogHelper;
import via.rider.util.PhoneFormatter;

import zurich.pikmi.R;

public final class LoginNavigator {
    private final static ViaLogger logger = ViaLogger.getLogger(LoginNavigator.class);

    public static void openPhoneLoginPage(BaseActivity activity) {
        logger.debug("openPhoneLoginPage");
        // Offline, this returns before startPhoneLogin, so its own check never runs and the error
        // dialog appears once.
        if (!ConnectivityUtils.isConnected(activity)) {
            DialogHelper.showConnectionError(activity, null);
            return;
        }

        startPhoneLogin(activity);
    }

    private static void showServerError(BaseActivity activity) {
        // The click handler adds no behavior, so the alert only informs.
        DialogHelper.showAlert(activity, activity.getString(R.string.error_server), (dialog, which) -> {
        });
    }

    /**
     * Returns an instance already filled from the application's configuration repository, for
     * callers outside this package, where the package-private load cannot be called.
     */
    public static LoginIntegrations newIntegrations() {
        LoginIntegrations integrations = new LoginIntegrations();
        integrations.load();
        return integrations;
    }

    private static void startPhoneLogin(BaseActivity activity) {
        logger.debug("openLoginPage");
        if (!ConnectivityUtils.isConnected(activity)) {
            DialogHelper.showConnectionError(activity, null);
            return;
        }

        // Opens the phone screen directly, without looking at any configured integrations.
        activity.launchActivity(LoginPhoneActivity.createIntent(activity));
    }

    public static void openLoginPage(BaseActivity activity, View loadingIndicator,
                                     SignUpScreen.LoginOrigin loginOrigin) {
        logger.debug("openLoginPage");
        if (!ConnectivityUtils.isConnected(activity)) {
            DialogHelper.showConnectionError(activity, null);
            return;
        }

        // Loaded fresh on each call, so the next opening reflects the configuration held by the
        // repository at that moment.
        LoginIntegrations integrations = new LoginIntegrations();
        integrations.load();

        // With SSO on, LoginActivity is never shown. The first integration key decides the flow,
        // and if the configuration has no integration under that key, the call does nothing.
        if (Features.ssoLogin.isEnabled()) {
            LoginIntegration integration = integrations.getIntegration();
            String integrationKey = integrations.getIntegrationKey();

            if (integration != null) {
                openSsoLogin(activity, loadingIndicator, integration, integrationKey);
            }
        } else {
            startLoginActivity(activity, loginOrigin, integrations);
        }
    }

    private static void startWebLogin(BaseActivity activity, LoginIntegration integration, String integrationName) {
        logger.debug("WebLogin: login with IDM click");
        Intent intent = new Intent(activity, WebLoginActivity.class);

        // A proposal deep link on the current intent is copied onto the web login intent under the
        // same key.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("proposal_deeplink_extra")) {
            ProposalDeeplink deeplink = activity.getIntent().getParcelableExtra("proposal_deeplink_extra");
            intent.putExtra("proposal_deeplink_extra", deeplink);
        }

        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", activity.getString(R.string.log_in_title));
        // In response-code mode the form_post response mode is cut out of the URL, so a URL ending
        // in "?x=1&response_mode=form_post" ends in "?x=1&". Other integrations load their URL
        // unchanged, and the same flag is passed as EXTRA_RESPONSE_MODE.
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", integration.isResponseCode() ?
                integration.getLoginUrl().replace("response_mode=form_post", "") : integration.getLoginUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL", integration.getRedirectUrl());
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", integration.isResponseCode());
        intent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME", integrationName);
        intent.putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE", integration.getWebIntegrationType());

        activity.launchActivity(intent, true);
    }

    private static void startLoginActivity(BaseActivity activity,
                                           SignUpScreen.LoginOrigin loginOrigin,
                                           LoginIntegrations integrations) {
        // LoginActivity gets three flags: whether isViaLoginEnabled holds, whether an SSO
        // integration was found under the first key, and whether a Google integration exists.
        Intent intent = LoginActivity.createIntent(activity, loginOrigin, integrations.isViaLoginEnabled(),
                integrations.hasIntegration(),
                integrations.hasGoogleIntegration());

        if (activity.getIntent() != null && activity.getIntent().hasExtra("proposal_deeplink_extra")) {
            ProposalDeeplink deeplink = activity.getIntent().getParcelableExtra("proposal_deeplink_extra");
            intent.putExtra("proposal_deeplink_extra", deeplink);
        }

        activity.launchActivity(intent);
    }

    private static void openSsoLogin(BaseActivity activity,
                                     View loadingIndicator,
                                     LoginIntegration integration,
                                     String integrationName) {
        logger.debug("openSSOLogin");

        // Only SAML integrations need a server round trip. Their login URL is requested by
        // integration name and set on the integration before the web page opens, with the loading
        // indicator shown meanwhile. Other types open their configured URL at once.
        if ("SAML".equals(integration.getWebIntegrationType())) {
            setVisibility(loadingIndicator, true);

            requestSsoLogin(activity, integrationName, new SsoLoginListener() {
                @Override
                public void onSuccess(@NonNull LoginUrlResponse response) {
                    setViewVisible(loadingIndicator, false);
                    final String url = response.getUrl();
                    // An empty or null URL is handled like a request error: the indicator is
                    // hidden and the server error alert is shown.
                    if (!TextUtils.isEmpty(url)) {
                        integration.setLoginUrl(url);
                        launchWebLogin(activity, integration, integrationName);
                    } else {
                        showErrorAndHide(loadingIndicator, activity);
                    }
                }

                @Override
                public void onError(APIError error) {
                    showErrorAndHide(loadingIndicator, activity);
                }
            });
        } else {
            setVisibility(loadingIndicator, false);
            launchWebLogin(activity, integration, integrationName);
        }
    }

    /**
     * A null view is ignored. Hiding uses GONE, so the view also gives up its layout space.
     */
    private static void setVisibility(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-visible alias for setVisibility, used from the listener callbacks in this class.
     */
    static void setViewVisible(View view, boolean visible) {
        setVisibility(view, visible);
    }

    private static void requestSsoLogin(final BaseActivity activity, String integrationName, final SsoLoginListener listener) {
        // Tenant and client details come from the activity; responses and errors are forwarded
        // only when the listener is non-null.
        final SsoLoginRequest request = new SsoLoginRequest(
                activity.getTenantId(),
                activity.getClientDetails(),
                integrationName,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        listener.onError(error);
                    }
                });
        request.send();
    }

    private static void showErrorAndHide(View loadingIndicator, BaseActivity activity) {
        setVisibility(loadingIndicator, false);
        showServerError(activity);
    }

    public static void launchWebLogin(BaseActivity activity, LoginIntegration integration, String integrationName) {
        // The analytics event, carrying the integration name as the third-party name, is logged
        // only when online and just before the web page is launched.
        if (ConnectivityUtils.isConnected(activity)) {
            logWebLinkClick(integrationName);
            startWebLogin(activity, integration, integrationName);
        } else {
            DialogHelper.showConnectionError(activity);
        }
    }

    private static void logWebLinkClick(String integrationName) {
        AnalyticsLogger.logCustomProperty("login_button_webpage_link",
                "3rd_party_name", integrationName,
                MParticle.EventType.Transaction);
    }


    public static void sendSmsVerification(LoginPhoneActivity activity, Bundle bundle,
                                           VerificationSettings verificationSettings,
                                           View progressView, String phoneNumber,
                                           CountryPhoneCode countryPhoneCode,
                                           CustomTextView nextButton) {
        // Progress is shown first, and each of the three outcomes below hides it again and
        // re-enables nextButton.
        setVisibility(progressView, true);
        PhoneDetails phoneDetails = buildPhoneDetails(countryPhoneCode, phoneNumber);
        // The bundle later becomes the verification screen's extras, which is how the phone
        // details reach it.
        bundle.putSerializable("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", phoneDetails);

        // Fake verification sends no request and opens the code screen at once.
        if (verificationSettings.isFakeVerificationEnabled()) {
            logger.debug("SMSVerification: fake verification mechanism");
            openVerificationCodeScreen(activity, bundle, false);
            setVisibility(progressView, false);
            nextButton.setEnabled(true);
        } else {
            // The full number is the phone code followed directly by the typed digits, so code
            // "44" and number "7700900123" give "447700900123". The code is also passed on its
            // own. The last argument is the configured sign-up type, or "email_password" when
            // resolveOrElse yields its fallback.
            new SmsVerificationRequest(
                    null,
                    countryPhoneCode.getPhoneCode() + phoneNumber,
                    countryPhoneCode.getPhoneCode(),
                    VerificationChannel.SMS,
                    activity.getTenantId(),
                    activity.getClientDetails(),
                    response -> {
                        logger.debug("SMSVerification: response received");
                        setVisibility(progressView, false);
                        nextButton.setEnabled(true);
                        // A response that arrives but is not successful shows a generic server
                        // error and opens no new screen.
                        if (response.isSuccess()) {
                            // The analytics sign-up type is "otp" only when the configured type
                            // equals "otp"; any other value, or the false fallback, counts as
                            // "email_password".
                            Boolean isOtp = ObjectUtils.resolveOrElse(
                                    () -> RiderConfigurationRepository.getInstance(activity).getSignUpConfigurations().getSignUpType().equals("otp"), false);
                            String signupType = isOtp ? "otp" : "email_password";
                            EventBus.getInstance().post(new CodeRequestedEvent(false, VerificationChannel.SMS,
                                    VerificationFlow.PHONE_NUMBER_SCREEN, signupType));
                            openVerificationCodeScreen(activity, bundle, false);
                        } else {
                            DialogHelper.showAlert(activity, activity.getString(R.string.error_server));
                        }
                    }, error -> {
                logger.debug("SMSVerification: error received");
                setVisibility(progressView, false);
                nextButton.setEnabled(true);
                // The keyboard is shown again before the error is reported.
                KeyboardUtils.showKeyboard(activity);
                // PhoneVerificationGeneralError gets a dedicated dialog; every other error goes to
                // the activity's own handleError.
                if (error instanceof PhoneVerificationGeneralError) {
                    showVerificationCodeDialog(activity, error, progressView, countryPhoneCode.getPhoneCode() + phoneNumber);
                } else {
                    activity.handleError(error, null);
                }
            }, ObjectUtils.resolveOrElse(
                    () -> RiderConfigurationRepository.getInstance(activity).getSignUpConfigurations().getSignUpType(), "email_password"))
                    .send();
        }
    }

    private static void showVerificationCodeDialog(LoginPhoneActivity activity, APIError error,
                                                   View progressView, String formattedPhoneNumber) {
        // The message is formatted with the phone number, app version, OS version and tenant id,
        // in that argument order. The cast below holds because the only caller checks instanceof
        // first. The progress callback hides the keyboard and shows the progress view on start,
        // and hides the view on finish.
        DialogHelper.showPhoneVerificationError(activity,
                activity.getString(R.string.verify_phone_enter_verification_code,
                        formattedPhoneNumber, DeviceUtils.getAppVersion(activity), DeviceUtils.getOsVersion(activity), activity.getTenantId()),
                (PhoneVerificationGeneralError) error, new ProgressCallback() {
                    @Override
                    public void onStart() {
                        KeyboardUtils.hideKeyboard(activity);
                        setViewVisible(progressView, true);
                    }

                    @Override
                    public void onFinish() {
                        setViewVisible(progressView, false);
                    }
                },
                (dialog, which) -> {
                });
    }

    private static void openVerificationCodeScreen(LoginPhoneActivity activity, Bundle bundle, boolean triggeredByRider) {
        final Intent intent = new Intent(activity, EnterVerificationCodeActivity.class);
        intent.putExtras(bundle);
        // Both callers in this class pass false, and the flow is fixed to the phone number screen.
        intent.putExtra("triggered_by_rider", triggeredByRider);
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW", VerificationFlow.PHONE_NUMBER_SCREEN);
        // The result comes back to the phone activity under request code 376.
        activity.launchActivityForResult(intent, 376);
    }

    public static PhoneDetails buildPhoneDetails(CountryPhoneCode countryPhoneCode, String phoneNumber) {
        // Holds the ISO country, the formatted full number (phone code plus digits) and the bare
        // phone code.
        return new PhoneDetails(
                countryPhoneCode.getIso(),
                PhoneFormatter.format(countryPhoneCode.getPhoneCode() + phoneNumber),
                countryPhoneCode.getPhoneCode()
        );
    }

    /**
     * A snapshot of login options read from one AppConfiguration. All fields stay null until load
     * or loadConfiguration runs, so a freshly constructed instance reports no integrations.
     */
    public static class LoginIntegrations {
        private AppConfiguration configuration;
        private LoginIntegration integration;
        private LoginIntegration googleIntegration;
        private String integrationKey;

        public LoginIntegrations() {
        }

        public LoginIntegration getGoogleIntegration() {
            return googleIntegration;
        }

        public String getLoginErrorMessage() {
            // Null when no Google integration was found.
            return ObjectUtils.resolveOrNull(() -> googleIntegration.getLoginErrorMessage());
        }

        public LoginIntegration getIntegration() {
            return integration;
        }

        public String getIntegrationKey() {
            return integrationKey;
        }

        LoginIntegrations load() {
            return loadConfiguration(null);
        }

        public boolean isViaLoginEnabled() {
            // The configured disable flag is negated, so the false fallback means enabled when the
            // value cannot be read.
            return !ObjectUtils.resolveOrElse(
                    () -> configuration.getLoginConfigurations().isDisableViaLogin(),
                    false);
        }

        public boolean hasGoogleIntegration() {
            return googleIntegration != null;
        }

        public boolean hasIntegration() {
            return integration != null;
        }

        LoginIntegrations loadConfiguration(AppConfiguration appConfiguration) {
            // A null argument means reading the current configuration from the application's
            // repository; whatever comes back is stored, even null.
            if (appConfiguration == null) {
                appConfiguration = ViaRiderApplication.getInstance().getConfigurationRepository().getAppConfiguration();
            }

            configuration = appConfiguration;

            if (appConfiguration != null) {
                final Map<String, LoginIntegration> integrations = appConfiguration.getIntegrations();

                // With no integrations it returns before the Google lookup, leaving every
                // integration field as it was.
                if (integrations == null || integrations.size() <= 0) return this;

                // Only the first key offered by the ssoLogin feature is used. integrationKey is
                // kept even when the map has no entry for it, so getIntegrationKey can return a
                // value while getIntegration returns null.
                final List<String> integrationKeyOptions = Features.ssoLogin.getIntegrationKeys();

                if (!ListUtils.isEmpty(integrationKeyOptions)) {
                    integrationKey = integrationKeyOptions.get(0);

                    if (integrations.containsKey(integrationKey)) {
                        integration = integrations.get(integrationKey);
                    }
                }
                // The Google integration is looked up under the fixed key "IDM_GOOGLE",
                // independent of the SSO keys.
                if (integrations.containsKey("IDM_GOOGLE")) {
                    googleIntegration = integrations.get("IDM_GOOGLE");
                }
            }
            // Returns this so load can pass it on; the callers in this file ignore the returned
            // value.
            return this;
        }
    }
}

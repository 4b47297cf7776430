/*
 * Picks and shows a dialog for a server announcement, shown directly or taken from an APIError,
 * and reports whether anything was shown. showAnnouncementAction checks the announcement's button
 * actions in a fixed priority order, and the first match decides which private show method runs.
 * Each of those builds a dialog with its own inner listener. Some add a step on success, such as
 * launching an activity, opening the login page or a browser URL, or logging analytics. They then
 * forward the outcome to the caller's optional listener through notifySuccess or notifyFailure.
 * showPmBlockerDialog stands apart: it posts event-bus analytics, or shows a generic server error
 * alert when there is no announcement.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.activities.BaseActivity;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.analytics.events.payment.PmBlockerEvent;
import via.rider.analytics.events.payment.PmBlockerResultEvent;
import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.dialog.AnnouncementAlertDialog.AnnouncementDialogListener;
import via.rider.dialog.OpenUrlDialog;
import via.rider.dialog.PmBlockerDialog;
import via.rider.dialog.RideCreditDialog;
import via.rider.dialog.RiderMissingCpfDialog;
import via.rider.dialog.SsoLoginDialog;
import via.rider.dialog.SsoSignInDialog;
import via.rider.dialog.SubscriptionDialog;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.tracking.EventBus;
import via.rider.util.login.LoginNavigator;

import zurich.pikmi.R;

public class AnnouncementDialogs {
    /**
     * Used only by openUrlAnnouncement, to log whether a URL was found on the announcement.
     */
    private static ViaLogger LOGGER = ViaLogger.getLogger(AnnouncementDialogs.class);

    /**
     * Delegates with a null announcement source. The result is true only when one of the handled
     * button actions matched and a dialog was shown.
     */
    public static boolean showAnnouncement(@NonNull BaseActivity baseActivity, @NonNull Announcement announcement, AnnouncementDialogListener listener, View clickedSignUpView) {
        return showAnnouncementAction(baseActivity, announcement, listener, clickedSignUpView, null);
    }



    /**
     * Used for OPEN_WEBVIEW announcements. The dialog's outcome goes straight to the caller's
     * listener, with no extra navigation.
     */
    private static void showRiderMissingCpfDialog(BaseActivity baseActivity,
                                                  Announcement announcement,
                                                  AnnouncementDialogListener listener) {
        RiderMissingCpfDialog dialog = new RiderMissingCpfDialog(baseActivity,
                                                                 AnnouncementAlertDialog.Type.RIDER_MISSING_CPF,
                                                                 announcement,
                                                                 new AnnouncementDialogListener() {
                                                                     @Override
                                                                     public void onSuccess() {
                                                                         notifySuccess(listener);
                                                                     }
                                                                     @Override
                                                                     public void onFailure() {
                                                                         notifyFailure(listener);
                                                                     }
                                                                 }
    );                dialog.show();
    }

    /**
     * Called after SSO sign-in success with null, and after URL dialog success with the resolved
     * URL, which may also be null.
     */
    static void trackSignupFailure(String url) {
        logSignupRiderInfoCtaClick(url);
    }

    /**
     * Used for OPEN_PURCHASE_CREDIT. Success launches the ride credit screen for a result with
     * request code 8, and failure opens card editing. In both cases the caller's listener is
     * notified only after the launch.
     */
    private static void showRideCreditDialog(BaseActivity baseActivity, Announcement announcement, AnnouncementDialogListener listener) {
            RideCreditDialog dialog = new RideCreditDialog(baseActivity, AnnouncementAlertDialog.Type.RIDE_CREDIT, announcement, new AnnouncementDialogListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(baseActivity, RideCreditActivity.class);
                    // The same extra key is reused when ViaPassActivity is launched in
                    // showViaPassDialog.
                    intent.putExtra("via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT", true);
                    baseActivity.launchActivityForResult(intent, 8);
                    notifySuccess(listener);
                }

                @Override
                public void onFailure() {
                    Intent intent = new Intent(baseActivity, EditCreditCardActivity.class);
                    baseActivity.launchActivity(intent);
                    notifyFailure(listener);
                }
            });
            dialog.show();
    }

    /**
     * Reuses RideCreditDialog with the VIA_PASS type for OPEN_SUBSCRIPTION_FORM. Success launches
     * ViaPassActivity with request code 10; failure opens card editing, as in the ride credit
     * flow.
     */
    private static void showViaPassDialog(BaseActivity baseActivity, Announcement announcement, AnnouncementDialogListener listener) {
        RideCreditDialog dialog = new RideCreditDialog(baseActivity, AnnouncementAlertDialog.Type.VIA_PASS, announcement, new AnnouncementDialogListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(baseActivity, ViaPassActivity.class);
                intent.putExtra("via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT", true);
                baseActivity.launchActivityForResult(intent, 10);
                notifySuccess(listener);
            }

            @Override
            public void onFailure() {
                Intent intent = new Intent(baseActivity, EditCreditCardActivity.class);
                baseActivity.launchActivity(intent);
                notifyFailure(listener);
            }
        });
        dialog.show();
    }

    /**
     * The listener is optional: the two-argument showApiError, for example, passes null.
     */
    private static void notifySuccess(AnnouncementDialogListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Goes through the four-argument overload, so it returns false when the error carries no
     * announcement.
     */
    public static boolean showApiError(@NonNull BaseActivity baseActivity, @NonNull APIError apiError) {
        return showApiError(baseActivity, apiError, null, null);
    }

    /**
     * Used for OPEN_LOGIN_SCREEN. On success the login page is opened once for each button with
     * that action, and the caller is notified afterwards.
     */
    private static void showSsoLoginDialog(BaseActivity baseActivity, Announcement announcement, AnnouncementDialogListener listener, View clickedSignUpView) {
        SsoLoginDialog dialog = new SsoLoginDialog(baseActivity, AnnouncementAlertDialog.Type.SSO_LOGIN, announcement, new AnnouncementDialogListener() {
            @Override
            public void onSuccess() {
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.OPEN_LOGIN_SCREEN.equals(button.getAction())) {
                        LoginNavigator.openLoginPage(baseActivity, clickedSignUpView, SignUpScreen.LoginOrigin.SignUp);
                    }
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                notifyFailure(listener);
            }
        });
        dialog.show();
    }

    private static void notifyFailure(AnnouncementDialogListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public static boolean showApiError(@NonNull BaseActivity baseActivity, @NonNull APIError apiError, AnnouncementDialogListener listener) {
        return showApiError(baseActivity, apiError, listener, null);
    }

    /**
     * Only errors that carry an announcement are handled. The result mirrors
     * showAnnouncementAction, so it is also false when none of the announcement's actions is
     * handled.
     */
    public static boolean showApiError(@NonNull BaseActivity baseActivity, @NonNull APIError apiError, AnnouncementDialogListener listener, View clickedSignUpView) {
        if (apiError.getAnnouncement() != null) {
            return showAnnouncementAction(baseActivity, apiError.getAnnouncement(), listener, clickedSignUpView, null);
        }

        return false;
    }

    private static void logSignupRiderInfoCtaClick(@Nullable String url){

        Map<String, String> properties = new HashMap<>();
        // A null url is still stored, because HashMap accepts null values.
        properties.put("url", url);

        AnalyticsLogger.logCustomProperty("signup_rider_info_failure_cta_click", MParticle.EventType.Navigation, properties);
    }

    /**
     * Order decides the dialog when several actions are present. For example, buttons with
     * OPEN_LOGIN_SCREEN and OPEN_URL produce the URL dialog, because OPEN_URL is checked first. A
     * null announcement returns false before anything is shown.
     */
    public static boolean showAnnouncementAction(@NonNull BaseActivity baseActivity,
                                                 Announcement announcement,
                                                 AnnouncementDialogListener listener,
                                                 View clickedSignUpView, AnnouncementSource announcementSource) {
        if (announcement == null) {
            return false;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_URL)) {
            openUrlAnnouncement(baseActivity, announcement, listener);
            return true;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_SSO_LOGIN)) {
            showSsoSignInDialog(baseActivity, announcement, listener, clickedSignUpView);
            return true;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_LOGIN_SCREEN)) {
            showSsoLoginDialog(baseActivity, announcement, listener, clickedSignUpView);
            return true;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_PURCHASE_CREDIT)) {
            showRideCreditDialog(baseActivity, announcement, listener);
            return true;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM)) {
            showViaPassDialog(baseActivity, announcement, listener);
            return true;
        }

        if (hasButtonAction(announcement, AnnouncementButtonAction.OPEN_WEBVIEW)) {
            showRiderMissingCpfDialog(baseActivity, announcement, listener);
            return true;
        }

        // CANCEL_PRESCHEDULED_RIDE is routed to SubscriptionDialog.
        if(hasButtonAction(announcement, AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE)) {
            showSubscriptionOrIdentityDialog(baseActivity, announcement, listener);
            return true;
        }

        // No handled action matched. Nothing is shown, and false lets the caller fall back to its
        // own handling.
        return false;
    }

    /**
     * Forwards the dialog outcome unchanged, with no navigation of its own.
     */
    private static void showSubscriptionOrIdentityDialog(BaseActivity baseActivity,
                                                                         Announcement announcement,
                                                                         AnnouncementDialogListener listener) {
        SubscriptionDialog dialog = new SubscriptionDialog( baseActivity,
                                                            announcement,
                                                            new AnnouncementDialogListener() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    notifySuccess(listener);
                                                                }

                                                                @Override
                                                                public void onFailure() {
                                                                    notifyFailure(listener);
                                                                }
                                                            });
        dialog.show();
    }

    private static void showSsoSignInDialog(BaseActivity baseActivity, Announcement announcement, AnnouncementDialogListener listener, View clickedSignUpView) {
        // Uses the same SSO_LOGIN dialog type as showSsoLoginDialog, but matches OPEN_SSO_LOGIN
        // buttons when opening the login page.
        SsoSignInDialog dialog = new SsoSignInDialog(baseActivity, AnnouncementAlertDialog.Type.SSO_LOGIN, announcement, new AnnouncementDialogListener() {
            @Override
            public void onSuccess() {
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.OPEN_SSO_LOGIN.equals(button.getAction())) {
                        LoginNavigator.openLoginPage(baseActivity, clickedSignUpView, SignUpScreen.LoginOrigin.SignUp);
                    }
                }
                if (listener != null) {
                    listener.onSuccess();
                }
                // Runs after the caller's listener, with no URL to report.
                trackSignupFailure(null);
            }

            @Override
            public void onFailure() {
                notifyFailure(listener);
            }
        });
        dialog.show();
    }

    /**
     * Accepts a plain Activity, since it only needs startActivity. The URL is read when the user
     * confirms, not when the dialog is built.
     */
    private static void openUrlAnnouncement(Activity activity, Announcement announcement, AnnouncementDialogListener listener) {
        OpenUrlDialog dialog = new OpenUrlDialog(activity, null, announcement, new via.rider.dialog.AnnouncementAlertDialog.AnnouncementDialogListener() {
            @Override
            public void onSuccess() {
                String url = null;
                // If several buttons carry OPEN_URL, the last one's URL wins. A missing action
                // data resolves to null instead of throwing.
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.OPEN_URL.equals(button.getAction())) {
                        url = ObjectUtils.resolveOrNull(()-> button.getActionData().getUrl());
                    }
                }
                // Without a URL no browser is started, but the listener is still notified and
                // analytics is logged with null.
                if (url != null) {
                    // %1$S prints the URL upper-cased in the log, while %2$s keeps the id as is.
                    LOGGER.debug(String.format("url %1$S for announcement %2$s was found. Opening website", url, announcement.getAnnouncementId()));
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    LOGGER.error(String.format("url for announcement %1$s was not found", announcement.getAnnouncementId()));
                }
                if (listener != null) {
                    listener.onSuccess();
                }
                trackSignupFailure(url);
            }

            @Override
            public void onFailure() {
                notifyFailure(listener);
            }
        });
        dialog.show();
    }

    /**
     * Linear scan over getButtons(), which must not return null. Calling equals on the requested
     * action means a button with a null action is simply skipped.
     */
    public static boolean hasButtonAction(Announcement announcement, AnnouncementButtonAction action) {
        for (AnnouncementButton button : announcement.getButtons()) {
            if (action.equals(button.getAction())) {
                return true;
            }
        }

        return false;
    }

    /**
     * With an announcement, a blocker-shown event is posted before the dialog appears. Only
     * onFailure posts a result event, with "ok" and "back"; success posts nothing. Without an
     * announcement, a generic server error alert is shown.
     */
    public static void showPmBlockerDialog(BaseActivity baseActivity, APIError error, String errorCode, String source){
        if (error != null && error.getAnnouncement() != null) {
            EventBus.getInstance().post(new PmBlockerEvent("add_pm_blocker", "local_users_only", errorCode, source));

            PmBlockerDialog pmBlockerDialog = new PmBlockerDialog(baseActivity, AnnouncementAlertDialog.Type.TOURIST_MISSING_CPF, error.getAnnouncement(), new AnnouncementDialogListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    EventBus.getInstance().post(new PmBlockerResultEvent("add_pm_blocker", "local_users_only", errorCode, source, "ok", "back"));
                }
            });
            pmBlockerDialog.show();
        } else {
            DialogHelper.showAlert(baseActivity, baseActivity.getString(R.string.error_server));
        }
    }

}

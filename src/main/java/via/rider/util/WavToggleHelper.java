/*
 * Sends a change to the user's wav-required setting, optionally after a confirmation alert, then
 * reloads the account and the SUPPORTED_PAYMENT_METHODS feature toggle. toggleWav blocks clicks on
 * the progress view, and applyWavToggle writes the new value and calls updateWavSettings. The
 * WavStateCallback drives the rest: on success it shows the server message, logs analytics and
 * reloads the account. On failure it shows the server's announcement or error. enabledCallback
 * receives true when the request starts and false when each path ends. The view becomes clickable
 * again on every ending path.
 */
package via.rider.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseActivity;
import via.rider.activities.callbacks.WavStateCallback;
import via.rider.frontend.FeatureToggle;
import via.rider.frontend.entity.wav.WavSettings;
import via.rider.frontend.request.AccountResponse;
import via.rider.frontend.response.UserSession;
import via.rider.frontend.response.WavToggleResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;

import zurich.pikmi.R;

public class WavToggleHelper
{
    private static final ViaLogger logger = ViaLogger.getLogger(WavToggleHelper.class);

    /**
     * Where the toggle was used. Analytics reports MAP as map, and both ACCOUNT and CONCESSIONS as
     * account.
     */
    public enum WavToggleSource
    {
        MAP,
        ACCOUNT,
        CONCESSIONS
    }

    public static void toggleWav(@NonNull final BaseActivity activity, @NonNull final View progressBar, @NonNull final WavSettings wavUpdate,
                                 @NonNull final ResponseListener<Boolean> enabledCallback, final boolean finalValue,
                                 @NonNull final ResponseListener<UserSession> accountRefreshSuccessResponseListener,
                                 @NonNull final ErrorListener accountRefreshErrorListener, @NonNull final WavToggleCallback callback,
                                 @NonNull WavToggleSource source, boolean disclaimer)
    {
        // Same as the overload below, but with no listener for the raw WavToggleResponse.
        toggleWav(activity, progressBar, wavUpdate, enabledCallback, finalValue,
                null, accountRefreshSuccessResponseListener, accountRefreshErrorListener, callback, source, disclaimer);
    }

    public static void toggleWav(@NonNull final BaseActivity activity, @NonNull final View progressBar, @NonNull final WavSettings wavUpdate,
                                 @NonNull final ResponseListener<Boolean> enabledCallback, final boolean finalValue,
                                 @Nullable final ResponseListener<WavToggleResponse> successResponseListener,
                                 @NonNull final ResponseListener<UserSession> accountRefreshSuccessResponseListener,
                                 @NonNull final ErrorListener accountRefreshErrorListener, @NonNull final WavToggleCallback callback,
                                 @NonNull WavToggleSource source, boolean disclaimer) {
        // Blocked before the disclaimer so the view cannot be tapped again while the confirmation
        // is open. Cancel re-enables it without calling enabledCallback or callback.
        progressBar.setClickable(false);
        if (disclaimer) {
            // The confirmation is not cancelable, so only OK, which applies the change, or Cancel
            // closes it.
            DialogHelper.showAlert(activity, activity.getString(R.string.wav_toggle_confirmation_text), activity.getString(R.string.ok),
                    (dialog, which) -> applyWavToggle(activity, progressBar, wavUpdate, enabledCallback, finalValue, successResponseListener, accountRefreshSuccessResponseListener, accountRefreshErrorListener, callback, source),
                    activity.getString(R.string.cancel), (dialog, which) -> progressBar.setClickable(true), false);
        } else {
            applyWavToggle(activity, progressBar, wavUpdate, enabledCallback, finalValue, successResponseListener, accountRefreshSuccessResponseListener, accountRefreshErrorListener, callback, source);
        }
    }

    private static void applyWavToggle(@NonNull final BaseActivity activity, @NonNull final View progressBar, @NonNull final WavSettings wavUpdate,
                                       @NonNull final ResponseListener<Boolean> enabledCallback, final boolean finalValue,
                                       @Nullable final ResponseListener<WavToggleResponse> successResponseListener,
                                       @NonNull final ResponseListener<UserSession> accountRefreshSuccessResponseListener,
                                       @NonNull final ErrorListener accountRefreshErrorListener, @NonNull final WavToggleCallback callback,
                                       @NonNull WavToggleSource source)
    {
        progressBar.setClickable(false);
        // finalValue is written into the caller's WavSettings before sending, so that object keeps
        // the new value even if the server rejects it.
        wavUpdate.setWavRequired(finalValue);
        // true marks the request as in flight; every completion path below reports false.
        enabledCallback.onResponse(true);
        PaymentProfileUtils.updateWavSettings(activity, wavUpdate, new WavStateCallback()
        {
            @Override
            public void onSuccess(WavToggleResponse response)
            {
                logger.debug("WAVToggle: state changed");

                if (successResponseListener != null)
                {
                    successResponseListener.onResponse(response);
                }

                /* Show Server text with OK button */
                DialogHelper.showAlert(activity, response.getMessage());
                // Logs finalValue, the value that was requested, together with the source.
                logWavToggle(finalValue, source);

                /* Refresh the account, then the supported payment methods feature toggle */
                activity.execute(userSession -> onAccountLoaded(progressBar, accountRefreshSuccessResponseListener, activity, enabledCallback, userSession),
                        error -> {
                            // A failed account reload still ends the flow. enabledCallback gets
                            // false, the caller's error listener is told, and the view is
                            // re-enabled. callback.onComplete is not called on this path.
                            enabledCallback.onResponse(false);
                            accountRefreshErrorListener.onErrorResponse(error);
                            progressBar.setClickable(true);
                        },
                        new RequestFailureInvestigation(getClass(), "WavToggle: onCheckedChanged, success"));
            }

            // Runs after the account reloads. It re-enables the view and stores the new
            // UserSession in the session manager before notifying accountListener. Then it fetches
            // SUPPORTED_PAYMENT_METHODS, and only a successful fetch is saved to the activity's
            // feature toggle store. enabledCallback gets false either way.
            public void onAccountLoaded(View progress, ResponseListener<UserSession> accountListener, BaseActivity activity, ResponseListener<Boolean> enabledCallback, UserSession userSession)
            {
                progress.setClickable(true);
                ViaRiderApplication.getInstance().getSessionManager().setUserSession(userSession);
                accountListener.onResponse(userSession);
                new AccountResponse(activity.getClientDetails(), activity.getCurrentUserId(), activity.getSessionId(), FeatureToggle.SUPPORTED_PAYMENT_METHODS,
                        response -> {
                            activity.getFeatureToggleStore().save(response);
                            enabledCallback.onResponse(false);
                        },
                        error -> {
                            enabledCallback.onResponse(false);
                        }).setFailureInvestigation(new RequestFailureInvestigation(getClass(),
                        "requestFeatureToggles"))
                        .send();
            }

            @Override
            public void onError(APIError reason)
            {
                logger.error("WAVToggle: can't change state", reason);

                /* The server rejected the change - leave the user at his previous state */
                enabledCallback.onResponse(false);
                // enabledCallback already has false. The view stays blocked, and
                // callback.onComplete waits until the alert's button is tapped, or runs at once
                // when there is nothing to show.
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> restoreClickable(progressBar, callback);

                /* Show the announcement body with its dismiss label, OK by default */
                if (reason.getAnnouncement() != null && !TextUtils.isEmpty(reason.getAnnouncement().getBody()))
                {
                    String dismissLabel = activity.getString(R.string.ok);
                    if (reason.getAnnouncement().getButtons() != null && !reason.getAnnouncement().getButtons().isEmpty())
                    {
                        // The loop has no break, so the last DISMISS button wins. For example,
                        // buttons [DISMISS "Close", DISMISS "Got it"] give "Got it"; with no
                        // DISMISS button the label stays OK.
                        for (AnnouncementButton button : reason.getAnnouncement().getButtons())
                        {
                            if (AnnouncementButtonAction.DISMISS.equals(button.getAction()))
                            {
                                dismissLabel = button.getLabel();
                            }
                        }
                    }
                    DialogHelper.showAlert(activity, reason.getAnnouncement().getBody(), dismissLabel, onClickListener);
                }
                /* Otherwise show the frontend error with an OK button */
                else if (!TextUtils.isEmpty(reason.getFrontendError()))
                {
                    // Used only when there is no announcement body. An empty frontend error falls
                    // through to restoring clicks directly.
                    DialogHelper.showAlert(activity, reason.getFrontendError(), onClickListener);
                } else
                    restoreClickable(progressBar, callback);
            }
        });
    }

    public static void logWavToggle(boolean enabled, @NonNull WavToggleSource source)
    {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("is_wav", enabled ? "Yes" : "No");
        // Example: enabled true from CONCESSIONS logs is_wav Yes and source account, because only
        // MAP maps to map.
        eventData.put("source", WavToggleSource.MAP.equals(source) ? "map" : "account");
        AnalyticsLogger.logCustomProperty("wav_toggle", MParticle.EventType.UserPreference, eventData);
    }

    /**
     * The only caller of callback.onComplete, and it is reached only from the update's error path.
     */
    private static void restoreClickable(View progress, WavToggleCallback callback)
    {
        progress.setClickable(true);
        callback.onComplete();
    }

    /**
     * Notified once the error alert is dismissed, or right away after a failed update that has
     * nothing to show.
     */
    public interface WavToggleCallback
    {
        void onComplete();
    }
}

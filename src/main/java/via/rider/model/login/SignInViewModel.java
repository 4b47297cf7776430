/*
 * Base for the sign-in view model. Subclasses supply startSignIn, and this class holds the steps
 * shared after the server answers. onExistingUser stores the returned user's identity: AppsFlyer
 * ID, a default help-info record, saved credentials, a Leanplum content refresh and the IDM flag.
 * onWebpageLogin records a successful web login to analytics and the event bus. onWebLoginError
 * shows either the server's announcement or a generic error, then runs the optional callback.
 */
package via.rider.model.login;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.leanplum.Leanplum;
import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.announcement.AnnouncementResponse;
import via.rider.frontend.entity.login.LoginResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.Features;
import via.rider.model.UserHelpInfo;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.tracking.EventBus;
import via.rider.tracking.events.login.WebLoginEvent;
import via.rider.util.DialogHelper;

import zurich.pikmi.R;

public abstract class SignInViewModel extends ViewModel {

    /**
     * A single static logger shared by every subclass, tagged with SignInViewModelImpl rather than
     * with this class.
     */
    protected final static ViaLogger logger = ViaLogger.getLogger(SignInViewModelImpl.class);

    /**
     * Starts sign-in for the given email. The listener may be null.
     */
    public abstract void startSignIn(Activity activity,
                                    String email,
                                    @Nullable OnCompleteListener onCompleteListener);

    /**
     * Requires response.getWhosAsking() to be non-null, since its id and auth token are read
     * directly.
     */
    public void onExistingUser(@NonNull final BaseActivity activity, LoginResponse response,
                        CredentialsRepository credentialsRepository, LoginEmailRepository loginEmailRepository) {
        logger.debug("SignInViewModel: onExistingUser");
        final long whoAmIUID = response.getWhosAsking().getId();

        if (Features.ANALYTICS.isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(whoAmIUID));
        }

        UserHelpInfoRepository userHelpInfoRepository = new UserHelpInfoRepository(activity);
        // A help-info record is created only when none exists for this user. New records start
        // with help disabled, and existing records are left as they are.
        if (userHelpInfoRepository.getUserHelpInfoById(whoAmIUID) == null) {
            UserHelpInfo userHelpInfo = new UserHelpInfo(whoAmIUID);
            userHelpInfo.setHelpEnabled(false);
            userHelpInfoRepository.add(userHelpInfo);
        }

        // Stores the user id with its auth token, then asks Leanplum to refresh content now that a
        // user is known.
        credentialsRepository.saveCredentials(whoAmIUID, response.getWhosAsking().getAuthToken());
        Leanplum.forceContentUpdate();

        loginEmailRepository.setIsIdmLogin(true);
    }

    /**
     * Logs a transaction event holding the partner name and new_user as "1" or "0". For example,
     * newUser=true logs new_user "1". It then posts a WebLoginEvent with source "sso".
     */
    public void onWebpageLogin(boolean newUser, final String wavMessage, final String partnerName, final String email) {
        AnalyticsLogger.logCustomProperty(
                "webpage_login_success",
                MParticle.EventType.Transaction,
                new HashMap<String, String>() {{
                    put("3rd_party_name", partnerName);
                    put("new_user", newUser ? "1" : "0");
                }}
        );
        EventBus.getInstance().post(new WebLoginEvent(email, wavMessage, "sso"));
    }

    /**
     * Uses the announcement only when both the response and its announcement are non-null. The
     * dialog button takes the first button's label, so the announcement must carry at least one
     * button. Otherwise a generic server-error alert is shown.
     */
    public void onWebLoginError(@Nullable AnnouncementResponse announcementResponse,
                                BaseActivity activity,
                                ActionCallback<Void> callback) {
        if (announcementResponse != null && announcementResponse.getAnnouncement() != null) {
            Announcement announcement = announcementResponse.getAnnouncement();
            logger.debug("WebLogin: onError = " + announcement.getBody());
            DialogHelper.showAlert(activity,
                    announcement.getTitle(),
                    announcement.getBody(),
                    announcement.getButtons().get(0).getLabel(),
                    (dialog, which) -> {
                        // In either dialog, the callback is invoked with null when the user
                        // answers, and only if a callback was given.
                        if (null != callback) callback.call(null);
                    });
        } else {
            DialogHelper.showAlert(activity, activity.getString(R.string.error_server), (dialog, which) -> {
                if (null != callback) callback.call(null);
            });
        }
    }
}

/*
 * Finishes account creation on the device once the server has created the account. It saves
 * credentials and a default help-info record, stores an optional chosen photo, and saves the login
 * email and IDM flag. It then tags the new user ID in every analytics provider enabled by
 * Features, posts a WAV message event when the server sent one, and requests feature toggles.
 */
package via.rider.model.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leanplum.Leanplum;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.Features;
import via.rider.model.AuthEvent;
import via.rider.model.UserHelpInfo;
import via.rider.model.UserPhoto;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.tracking.EventBus;
import via.rider.tracking.events.message.WavMessageEvent;
import via.rider.util.AnalyticsHelper;
import via.rider.util.FeatureTogglesHelper;

public class SignUpViewModel extends ViewModel {

    /**
     * The launching Intent is read for the "selected_image" path and the "is_idm_login_extra"
     * flag. The new user's id comes from response.getWhoAmI() throughout.
     */
    public void onSignUpSuccess(BaseActivity activity,
                                CreateAccountResponse response,
                                CredentialsRepository credentialsRepository,
                                UserHelpInfoRepository userHelpInfoRepository,
                                LoginEmailRepository loginEmailRepository,
                                Intent intent,
                                ViaLogger logger,
                                UserPhotoRepository userPhotoRepository,
                                Credentials prevCredentials,
                                Long orgUserId,
                                String aToken)
    {
        credentialsRepository.saveCredentials(response.getWhoAmI().getId(),
                response.getWhoAmI().getAuthToken());

        // Same rule as sign-in: a help-info record is added only when missing, and starts with
        // help disabled.
        if(userHelpInfoRepository.getUserHelpInfoById(response.getWhoAmI().getId()) == null) {
            UserHelpInfo userHelpInfo = new UserHelpInfo(response.getWhoAmI().getId());
            userHelpInfo.setHelpEnabled(false);
            userHelpInfoRepository.add(userHelpInfo);
        }

        // A photo record is stored only when the Intent carried a non-empty image path. A null or
        // empty extra skips it.
        String selectedImagePath = intent.getStringExtra("selected_image");
        if (!TextUtils.isEmpty(selectedImagePath)) {
            UserPhoto userPhoto = new UserPhoto(response.getWhoAmI().getId(), selectedImagePath);
            userPhotoRepository.add(userPhoto);
        }
        // An absent extra counts as a non-IDM login (false). The account email is then saved from
        // the rider profile contact.
        loginEmailRepository.setIsIdmLogin(intent.getBooleanExtra("is_idm_login_extra", false));
        loginEmailRepository.save(response.getRiderAccount().getRiderProfile().getContact().getEmail());

        // Reports a SIGNUP auth event with the email, the id as text, and the screen name
        // "signup_info_screen".
        AnalyticsHelper.trackAuthEvent(activity,
                AuthEvent.SIGNUP,
                response.getRiderAccount().getRiderProfile().getContact().getEmail(),
                response.getWhoAmI().getId().toString(),
                "signup_info_screen");

        // Each provider below is set only when its Features flag is on, and each gets the id as a
        // decimal string. For example, id 42 is set as "42".
        if (Features.ANALYTICS.isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(response.getWhoAmI().getId()));
        }

        if (Features.ANALYTICS.isLeanplumEnabled()) {
            Leanplum.setUserId(String.valueOf(response.getWhoAmI().getId()));
            logger.debug("onCreateAccountResponse() Leanplum.setUserId(" + response.getWhoAmI().getId() + ")");
            Leanplum.forceContentUpdate();
        }

        if (Features.ANALYTICS.isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(ViaRiderApplication.getInstance()).setUserId(String.valueOf(response.getWhoAmI().getId()));
            logger.debug("onCreateAccountResponse() FirebaseAnalytics.setUserId(" + response.getWhoAmI().getId() + ")");
        }

        logger.debug("Signup: OnCreateAccountResponse, Start MapActivity");
        // A WavMessageEvent(true, true) is posted only when the response's WAV message is
        // non-empty.
        if(!TextUtils.isEmpty(response.getWavMessage())) {
            EventBus.getInstance().post(new WavMessageEvent(true, true));
        }
        logger.debug("Signup: make async FTs request after adding PM");
        // Both the regular and the async feature-toggle requests are started with the application
        // instance, not the activity.
        FeatureTogglesHelper.fetchFeatureToggles(ViaRiderApplication.getInstance());
        FeatureTogglesHelper.fetchAsyncFeatureToggles(ViaRiderApplication.getInstance());
    }
}

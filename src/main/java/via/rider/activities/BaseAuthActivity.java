/*
 * Sets up the sign-up, verification and login screens from subclass hooks: layout, toolbar id,
 * back icon, and optionally a toolbar button the screen handles itself. It creates the credentials
 * and login-email stores in onCreate, before subclasses use them. It also offers helpers that save
 * the rider's email, photo and help info and post a changed profile on the tracking bus.
 */
package via.rider.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import via.rider.features.VerificationSettings;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.UserHelpInfo;
import via.rider.model.UserPhoto;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.tracking.EventBus;
import via.rider.util.DeviceUtils;
import zurich.pikmi.R;

/**
 * Base of the sign-up, verification and login screens: lays out the screen with its toolbar (back arrow,
 * and the toolbar button wired to the screen when it is a click listener) and holds the rider's stores.
 */
public abstract class BaseAuthActivity extends BaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(BaseAuthActivity.class);

    /**
     * Created in onCreate; null before that.
     */
    protected CredentialsRepository credentialsRepository;
    protected LoginEmailRepository accountRepository;
    protected final VerificationSettings debugSettings = new VerificationSettings();
    /** Set once the extra web verification step has answered. */
    protected boolean webVerificationCompleted;

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract int getToolbarId();

    @DrawableRes
    protected abstract int getBackIconRes();

    @StringRes
    protected int getBackContentDescription() {
        // The default back description; screens override it for other destinations.
        return R.string.talkback_back_to_login_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stores are created before setContentView, so subclass code that runs after
        // super.onCreate finds them ready.
        credentialsRepository = new CredentialsRepository(this);
        accountRepository = new LoginEmailRepository(this);
        setContentView(getLayoutRes());
        // The layout must contain this toolbar, or the calls below fail.
        Toolbar toolbar = findViewById(getToolbarId());
        toolbar.setNavigationIcon(getBackIconRes());
        toolbar.setNavigationContentDescription(getBackContentDescription());
        // The back arrow acts like the system back.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        View toolbarButton = findViewById(R.id.toolbar_button);
        // Wired only when the layout has the button and the subclass implements
        // View.OnClickListener; otherwise the button is left alone.
        if (toolbarButton != null && this instanceof View.OnClickListener) {
            toolbarButton.setOnClickListener((View.OnClickListener) this);
        }
    }

    /** The screen's name for analytics. */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected String getScreenSource() {
        return getScreenName();
    }

    /** The device and OS, as requests and support mails report them. */
    protected String getDeviceDetails() {
        // Model and OS, joined with ", ".
        return DeviceUtils.getDeviceModel(this) + ", " + DeviceUtils.getOsVersion(this);
    }

    /** The logged-in rider's credentials, or null. */
    protected Credentials getAuthDetails() {
        return credentialsRepository.getCredentials().orElse(null);
    }

    protected String getSupportMailInfo() {
        // For example "App <version>, <model>, <OS>, city 1", using the fixed tenant.
        return "App " + DeviceUtils.getAppVersion(this) + ", " + getDeviceDetails() + ", city " + getTenantId();
    }

    /** True when the phone code showed an account the rider can be logged in to. */
    protected boolean isExistingUser(WhoAmI whoAmI) {
        // Needs both an answer and an auth token; a WhoAmI without a token counts as a new rider.
        return whoAmI != null && whoAmI.getAuthToken() != null;
    }

    protected void saveRiderProfile(RiderProfile profile) {
        // Only the contact email is kept.
        accountRepository.save(profile.getContact().getEmail());
    }

    /** Keeps the photo picked on this flow's screens as the rider's photo. */
    protected void saveRiderPhoto(RiderProfile profile) {
        String photo = getIntent().getStringExtra("selected_image");
        // Needs a picked image and stored credentials, since the photo is filed under the
        // credentials' id.
        if (photo != null && getAuthDetails() != null) {
            new UserPhotoRepository(this).add(new UserPhoto(getAuthDetails().getId(), photo));
        }
    }

    protected void saveRiderHelpInfo(RiderProfile profile) {
        UserHelpInfoRepository repository = new UserHelpInfoRepository(this);
        // Adds a record only when the rider has none, so repeated calls don't duplicate it.
        if (getAuthDetails() != null && repository.getUserHelpInfoById(getAuthDetails().getId()) == null) {
            repository.add(new UserHelpInfo(getAuthDetails().getId()));
        }
    }

    protected void notifyRiderProfileChanged(RiderProfile profile) {
        logger.debug("rider profile changed");
        // This is the tracking bus, not the application's EventBus.getDefault().
        EventBus.getInstance().post(profile);
    }
}

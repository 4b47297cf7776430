/*
 * Gives every screen the shared app state: configuration, session, tenant, client details,
 * location and a per-screen alert queue. Its onCreate triggers the app's one-time configuration
 * load, and onStart and onStop maintain isActivityStarted. Helpers wrap navigation, error alerts
 * and the account request built from the stored credentials.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.Queue;

import via.rider.ViaRiderApplication;
import via.rider.components.AlertDialog;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.request.AccountRequest;
import via.rider.frontend.response.AppConfiguration;
import via.rider.frontend.response.UserSession;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RideIdRepository;
import via.rider.util.DialogHelper;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;
import zurich.pikmi.R;

/** Base of every screen. */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The only tenant value: getTenantId returns it, and getCityId returns getTenantId.
     */
    private static final Long TENANT_ID = 1L;
    /** This screen's alerts waiting to be shown, the one on screen first. */
    private final Queue<AlertDialog> dialogQueue = new LinkedList<>();
    /** The map as the rider last saw it before a booking screen covered it. */
    private static Bitmap mapScreenshot;
    protected final RideIdRepository rideIdStore = new RideIdRepository();
    /** Between onStart and onStop. */
    protected boolean isActivityStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first screen's call sends the request; later calls return at once.
        ViaRiderApplication.getInstance().loadConfiguration();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStarted = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so code that runs during the stop already sees the screen
        // as stopped.
        isActivityStarted = false;
        super.onStop();
    }

    /**
     * The bitmap is static, so every screen sees the same one until it is set again, even after
     * the screen that set it is gone.
     */
    public Bitmap getMapScreenshot() {
        return mapScreenshot;
    }

    protected static void setMapScreenshot(Bitmap screenshot) {
        mapScreenshot = screenshot;
    }

    /**
     * One queue per screen instance, handed out as is; callers add and remove the alerts.
     */
    public Queue<AlertDialog> getDialogQueue() {
        return dialogQueue;
    }

    public AppConfiguration getAppConfig() {
        return ViaRiderApplication.getInstance().getConfigurationRepository().getAppConfiguration();
    }

    public ClientDetails getClientDetails() {
        String version;
        try {
            // The versionName of this package; if the package can't be found, the details carry a
            // null version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return new ClientDetails(getPackageName(), version);
    }

    /** The logged-in rider's user id ("getUserId" is taken by Context's own, an int). */
    public Long getCurrentUserId() {
        return ObjectUtils.resolveOrNull(() -> getUserSession().getUserId());
    }

    public String getSessionId() {
        return ObjectUtils.resolveOrNull(() -> getUserSession().getSessionId());
    }

    private UserSession getUserSession() {
        return ViaRiderApplication.getInstance().getSessionManager().getUserSession();
    }

    /** Shows the error's message; the listener runs when it is dismissed. */
    public void handleError(APIError error, DialogInterface.OnClickListener listener) {
        // Only the message is shown; the listener may be null for a plain alert.
        DialogHelper.showAlert(this, error.getMessage(), listener);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /** Opens the screen, fading it in when animate is set. */
    public void launchActivity(Intent intent, boolean animate) {
        startActivity(intent);
        if (animate) {
            // Applied right after startActivity, as overridePendingTransition requires.
            overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
        }
    }

    /** The city this app serves: the tenant's city. */
    protected Long getCityId() {
        return getTenantId();
    }

    /** The city (tenant) this app serves. */
    public Long getTenantId() {
        return TENANT_ID;
    }

    /** The device's last known location; null when none is known. */
    public LocationPoint getCurrentLocation() {
        // A one-element array lets the lambda store the result; only a location delivered before
        // requestLocation returns is seen, and otherwise null is returned.
        LocationPoint[] current = {null};
        LocationProvider.getInstance().requestLocation(location -> {
            if (location != null) {
                current[0] = GeoUtils.toLocationPoint(location);
            }
        });
        return current[0];
    }

    /** Loads the rider's account (the session) with the stored credentials. */
    public void execute(ResponseListener<UserSession> listener, ErrorListener errorListener,
                        RequestFailureInvestigation investigation) {
        // With no stored credentials the request carries null; the investigation is attached
        // before sending.
        new AccountRequest(new CredentialsRepository(this).getCredentials().orElse(null), getSessionId(),
                getClientDetails(), listener, errorListener).setFailureInvestigation(investigation).send();
    }

    public FeatureToggleRepository getFeatureToggleStore() {
        // A new repository on every call, bound to this screen.
        return new FeatureToggleRepository(this);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}

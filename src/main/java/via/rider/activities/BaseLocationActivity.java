package via.rider.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.OnInternetConnectedEvent;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.repository.CredentialsRepository;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;

/**
 * A screen that works with the device's location and the network: it knows whether it is visible,
 * the last known location, and when the network comes back (onConnectivityRestored while visible;
 * an OnInternetConnectedEvent on the bus either way).
 */
public abstract class BaseLocationActivity extends BaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(BaseLocationActivity.class);

    protected boolean isActivityVisible;
    protected CredentialsRepository credentialsRepository;
    private boolean connected;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean nowConnected = ConnectivityUtils.isConnected(context);
            if (nowConnected && !connected) {
                if (isActivityVisible) {
                    onConnectivityRestored();
                }
                ViaRiderApplication.getInstance().getEventBus().post(new OnInternetConnectedEvent());
            }
            connected = nowConnected;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        credentialsRepository = new CredentialsRepository(this);
        connected = ConnectivityUtils.isConnected(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /** The city this app serves: the tenant's city. */
    protected Long getCityId() {
        return getTenantId();
    }

    /** The device's last known location, or null. */
    protected LocationPoint getLastKnownLocation() {
        return GeoUtils.toLocationPoint(LocationProvider.getInstance().getLastKnown());
    }

    /** The network is back while this screen is visible. */
    protected void onConnectivityRestored() {
        logger.debug("onConnectivityRestored");
    }

    /** Play services could not connect. */
    public void handleConnectionFailed(ConnectionResult result) {
        logger.warning("Play services connection failed");
    }
}

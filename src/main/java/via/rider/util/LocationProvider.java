/*
 * Serves the device location from the platform LocationManager through one shared instance:
 * one-shot reads pick the freshest last-known fix across enabled providers, and continuous updates
 * come from the GPS provider on the main looper. requestLocationUpdates hands out a Play services
 * LocationCallback object used only as a key; the updates map ties each key to its platform
 * listener so removeLocationUpdates can unregister it. Permission failures are logged, leaving
 * reads null and updates unregistered.
 */
package via.rider.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;

import java.util.HashMap;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

/**
 * The device's location, through Android's LocationManager. Without location permission it knows no
 * location: one-shot requests then answer null.
 */
public class LocationProvider {
    private static final ViaLogger logger = ViaLogger.getLogger(LocationProvider.class);
    private static final LocationProvider INSTANCE = new LocationProvider();

    public interface LastLocationListener {
        void onLastLocation(Location location);
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * Deferred answers are posted through this handler, so listeners run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An entry exists only while its updates are registered; the keys are the handles given out by
     * requestLocationUpdates.
     */
    private final Map<com.google.android.gms.location.LocationCallback, android.location.LocationListener> updates = new HashMap<>();

    public static LocationProvider getInstance() {
        return INSTANCE;
    }

    private LocationManager manager() {
        return (LocationManager) ViaRiderApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of the device's providers, or null without one or without permission. */
    public Location getLastKnown() {
        Location best = null;
        try {
            for (String provider : manager().getProviders(true)) {
                Location location = manager().getLastKnownLocation(provider);
                // Keeps the fix with the greatest timestamp: fixes at times 1000 and 2000 leave
                // the one at 2000.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            logger.warning("No location permission: " + e.getMessage());
        }
        return best;
    }

    /** Answers on the main looper with the last known location (null when none). */
    public void getLastLocation(LastLocationListener listener) {
        // Answers later even though the read itself is immediate, so the listener never runs
        // within this call.
        handler.post(() -> listener.onLastLocation(getLastKnown()));
    }

    /** Answers at once with the last known location, or null. */
    public void requestLocation(LocationCallback callback) {
        callback.onLocation(getLastKnown());
    }

    /**
     * Starts updates every intervalMs, the last known location first. The returned handle stops
     * them in removeLocationUpdates.
     */
    public com.google.android.gms.location.LocationCallback requestLocationUpdates(LocationListener listener, long intervalMs) {
        com.google.android.gms.location.LocationCallback handle = new com.google.android.gms.location.LocationCallback();
        android.location.LocationListener updateListener = listener::onLocationChanged;
        try {
            // Minimum distance 0 delivers every fix that the interval lets through.
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, updateListener, Looper.getMainLooper());
            // Stored only after a successful registration, so a failed request leaves no entry for
            // removeLocationUpdates to find.
            updates.put(handle, updateListener);
        } catch (SecurityException e) {
            logger.warning("No location permission: " + e.getMessage());
        }
        Location last = getLastKnown();
        if (last != null) {
            handler.post(() -> {
                // Drops the cached fix if the updates were removed, or never registered, before
                // this post runs.
                if (updates.containsKey(handle)) {
                    listener.onLocationChanged(last);
                }
            });
        }
        return handle;
    }

    public void removeLocationUpdates(com.google.android.gms.location.LocationCallback handle) {
        android.location.LocationListener updateListener = updates.remove(handle);
        if (updateListener != null) {
            manager().removeUpdates(updateListener);
        }
    }
}

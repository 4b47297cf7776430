package via.rider.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

/** The device's location, through Android's LocationManager. */
public class LocationProvider {
    private static final ViaLogger logger = ViaLogger.getLogger(LocationProvider.class);
    private static final LocationProvider INSTANCE = new LocationProvider();

    /** Gets one location; null when none is known. */
    public interface LocationCallback {
        void onLocation(Location location);
    }

    public static LocationProvider getInstance() {
        return INSTANCE;
    }

    /** Answers with the newest last-known location of the device's providers, or null without one or without permission. */
    public void requestLocation(LocationCallback callback) {
        LocationManager manager = (LocationManager) ViaRiderApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            logger.warning("No location permission: " + e.getMessage());
        }
        callback.onLocation(best);
    }
}

/*
 * Persists one ride id in the "ride" preferences, fetched through the application instance on
 * every call, and returns it wrapped in an Optional that is empty until saved.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import via.rider.ViaRiderApplication;
import via.rider.infra.utils.Optional;

/** The id of the rider's booked ride. */
public class RideIdRepository {
    private static final String KEY = "ride_id";

    private SharedPreferences preferences() {
        return ViaRiderApplication.getInstance().getSharedPreferences("ride", Context.MODE_PRIVATE);
    }

    public void save(Long rideId) {
        // rideId is unboxed for putLong, so null throws.
        preferences().edit().putLong(KEY, rideId).apply();
    }

    public Optional<Long> getRideId() {
        return preferences().contains(KEY) ? Optional.of(preferences().getLong(KEY, 0)) : Optional.empty();
    }
}

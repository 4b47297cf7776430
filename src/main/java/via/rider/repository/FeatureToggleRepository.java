/*
 * Writes server toggles into private preferences under each toggle's name and reads three of them
 * with fixed defaults.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import via.rider.frontend.entity.config.feature.FeatureToggle;
import via.rider.frontend.response.FeatureTogglesResponse;

/** The feature toggles the server sent; until it sends any, rides can be prescheduled and booked now. */
public class FeatureToggleRepository {
    private final SharedPreferences preferences;

    public FeatureToggleRepository(Context context) {
        preferences = context.getSharedPreferences("feature_toggles", Context.MODE_PRIVATE);
    }

    /** Keeps the toggles the server sent, by name. */
    public void save(FeatureTogglesResponse response) {
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are only added or overwritten, so a toggle the server stops sending keeps its last
        // stored value, and a name sent twice keeps the later value.
        for (FeatureToggle toggle : response.getFeatureToggles()) {
            editor.putBoolean(toggle.getName(), toggle.getIsEnabled());
        }
        editor.apply();
    }

    /** Whether new payment methods are verified with 3DS. */
    public boolean shouldVerifyWith3ds() {
        return preferences.getBoolean("verify_with_3ds", false);
    }

    public boolean allowPreschedulingRides() {
        // With no stored value this reads true, so prescheduling stays allowed until a response
        // sets allow_prescheduling_rides to false.
        return preferences.getBoolean("allow_prescheduling_rides", true);
    }

    public boolean shouldBlockOnDemandBooking() {
        return preferences.getBoolean("block_on_demand_booking", false);
    }
}

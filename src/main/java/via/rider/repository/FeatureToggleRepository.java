package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** The feature toggles the server sent, kept in preferences by name. */
public class FeatureToggleRepository {
    private final SharedPreferences preferences;

    public FeatureToggleRepository(Context context) {
        preferences = context.getSharedPreferences("feature_toggles", Context.MODE_PRIVATE);
    }

    /** Whether new payment methods are verified with 3DS. */
    public boolean shouldVerifyWith3ds() {
        return preferences.getBoolean("verify_with_3ds", false);
    }
}

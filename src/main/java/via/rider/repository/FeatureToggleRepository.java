package via.rider.repository;

import android.content.Context;

/** The feature toggles the server sent. */
public class FeatureToggleRepository {
    public FeatureToggleRepository(Context context) {
    }
}

/*
 * Eagerly created singleton that reads the seasonal map style from the given context's
 * "seasonal_config" preferences on every call; nothing in this class writes it, so it reads null
 * until it is stored.
 */
package via.rider.repository;

import android.content.Context;

/** Seasonal look of the app: a map style the server may send for a season, kept on the device. */
public class SeasonalConfigRepository {
    private static final SeasonalConfigRepository INSTANCE = new SeasonalConfigRepository();

    public static SeasonalConfigRepository getInstance() {
        return INSTANCE;
    }

    /** The seasonal map style (a JSON array), or null when there is none. */
    public String getMapStyle(Context context) {
        return context.getSharedPreferences("seasonal_config", Context.MODE_PRIVATE).getString("map_style", null);
    }
}

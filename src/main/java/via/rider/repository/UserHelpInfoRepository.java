/*
 * Stores each rider's help flag in private preferences under the rider id written as a decimal
 * string.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import via.rider.model.UserHelpInfo;

/** Per-rider help settings, kept in shared preferences. */
public class UserHelpInfoRepository {
    private final SharedPreferences preferences;

    public UserHelpInfoRepository(Context context) {
        preferences = context.getSharedPreferences("user_help_info", Context.MODE_PRIVATE);
    }

    public UserHelpInfo getUserHelpInfoById(long id) {
        String key = String.valueOf(id);
        if (!preferences.contains(key)) {
            // An unknown id gives null, not an enabled default, so callers must handle it.
            return null;
        }
        UserHelpInfo info = new UserHelpInfo(id);
        info.setHelpEnabled(preferences.getBoolean(key, true));
        return info;
    }

    public void add(UserHelpInfo info) {
        // Overwrites any earlier flag for the same id, e.g. id 42 with help disabled stores "42"
        // as false.
        preferences.edit().putBoolean(String.valueOf(info.getId()), info.isHelpEnabled()).apply();
    }
}

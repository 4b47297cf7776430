/*
 * Persists the log-out-in-progress flag in private preferences; each getInstance call builds a new
 * wrapper around the same preferences file.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags the main screen acts on, such as a log out in progress. */
public class MainActionsRepository {
    private final SharedPreferences preferences;

    private MainActionsRepository(Context context) {
        preferences = context.getSharedPreferences("main_actions", Context.MODE_PRIVATE);
    }

    /** The flags live in shared preferences, so every instance sees the same values. */
    public static MainActionsRepository getInstance(Context context) {
        return new MainActionsRepository(context);
    }

    public void setInLogOutFlow(boolean inLogOutFlow) {
        // Stored on disk, so a true value outlives the process until it is set back to false;
        // before any set it reads false.
        preferences.edit().putBoolean("in_log_out_flow", inLogOutFlow).apply();
    }

    public boolean isInLogOutFlow() {
        return preferences.getBoolean("in_log_out_flow", false);
    }
}

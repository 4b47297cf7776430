package via.rider.activities;

import android.app.Activity;
import android.widget.Toast;

import via.rider.frontend.error.AuthError;

/** Handles errors every screen treats alike. */
public class ApiErrorHandler {
    /** The rider's session is no longer valid: the message shows and the screen closes. */
    public static void handleAuthError(Activity activity, AuthError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

/*
 * Shows an auth error's message and, once the alert is dismissed, restarts the app at sign-up.
 */
package via.rider.activities;

import android.content.Intent;

import via.rider.frontend.error.AuthError;
import via.rider.util.DialogHelper;

/** Handles errors every screen treats alike. */
public class ApiErrorHandler {

    /** The rider is no longer logged in: says so, then returns to the start screen. */
    public static void handleAuthError(BaseActivity activity, AuthError error) {
        DialogHelper.showAlert(activity, error.getMessage(), (dialog, which) -> {
            // NEW_TASK with CLEAR_TASK empties the back stack, so back can't reach the logged-out
            // session's screens; this runs only when the alert is clicked.
            activity.launchActivity(new Intent(activity, SignUpActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        });
    }
}

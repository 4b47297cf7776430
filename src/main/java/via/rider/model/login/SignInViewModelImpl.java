/*
 * Implements sign-in by doing nothing but log the email and, when a listener is given, calling it
 * once right away with a null task.
 */
package via.rider.model.login;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;

/** The sign-in view model. Google sign-in needs Play services, which this build has not: it completes at once without an account. */
public class SignInViewModelImpl extends SignInViewModel {

    @Override
    @SuppressWarnings("unchecked")
    public void startSignIn(Activity activity, String email, @Nullable OnCompleteListener onCompleteListener) {
        logger.debug("Google sign-in is not available for " + email);
        if (onCompleteListener != null) {
            // Listeners must accept a null task, since no Task object is ever created here.
            onCompleteListener.onComplete(null);
        }
    }
}

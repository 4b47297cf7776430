/*
 * Persists one boolean in private preferences; it reads false until setEmailResent stores a value,
 * and apply writes to disk asynchronously while later reads see the new value at once.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the email verification mail was sent again and is still awaited. */
public class EmailVerificationRepository {
    private final SharedPreferences preferences;

    public EmailVerificationRepository(Context context) {
        preferences = context.getSharedPreferences("email_verification", Context.MODE_PRIVATE);
    }

    public void setEmailResent(boolean resent) {
        preferences.edit().putBoolean("email_resent", resent).apply();
    }

    public boolean isEmailResent() {
        return preferences.getBoolean("email_resent", false);
    }
}

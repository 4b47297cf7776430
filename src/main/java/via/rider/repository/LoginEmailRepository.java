/*
 * Keeps the login email and an IDM-login flag in private preferences; getEmail gives null until an
 * email is saved.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

/** The email the rider logged in with, and whether that login went through IDM. */
public class LoginEmailRepository {
    private final SharedPreferences preferences;

    public LoginEmailRepository(Context context) {
        preferences = context.getSharedPreferences("login_email", Context.MODE_PRIVATE);
    }

    public void save(String email) {
        // Saving null removes the key, as Android's putString does, so getEmail then reads null
        // again.
        preferences.edit().putString("email", email).apply();
    }

    public String getEmail() {
        return preferences.getString("email", null);
    }

    public void setIsIdmLogin(boolean isIdmLogin) {
        preferences.edit().putBoolean("is_idm_login", isIdmLogin).apply();
    }
}

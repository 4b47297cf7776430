/*
 * Stores the rider id and auth token in the private "credentials" preferences and reads them back
 * as an Optional; clear removes both.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

import via.rider.frontend.entity.auth.Credentials;

/** The logged-in rider's credentials, kept in shared preferences. */
public class CredentialsRepository {
    private final SharedPreferences preferences;

    public CredentialsRepository(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public void saveCredentials(long id, String authToken) {
        // Android treats a null string in putString as a removal, so saving a null token makes
        // getCredentials empty.
        preferences.edit().putLong("id", id).putString("auth_token", authToken).apply();
    }

    public Optional<Credentials> getCredentials() {
        // Presence is decided by the token key alone; an absent id then reads as 0.
        return preferences.contains("auth_token")
                ? Optional.of(new Credentials(preferences.getLong("id", 0), preferences.getString("auth_token", null)))
                : Optional.empty();
    }

    /** Forgets the rider (log out). */
    public void clear() {
        preferences.edit().clear().apply();
    }
}

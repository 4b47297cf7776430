/*
 * Maps rider ids to photo paths in private preferences, keyed by String.valueOf(id), so a null id
 * uses the key "null".
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import via.rider.model.UserPhoto;

/** Per-rider profile photo paths, kept in shared preferences. */
public class UserPhotoRepository {
    private final SharedPreferences preferences;

    public UserPhotoRepository(Context context) {
        preferences = context.getSharedPreferences("user_photos", Context.MODE_PRIVATE);
    }

    public void add(UserPhoto photo) {
        // A null path removes the entry, as Android's putString does, so a later get gives null.
        preferences.edit().putString(String.valueOf(photo.getId()), photo.getPath()).apply();
    }

    /** The rider's photo path, or null. */
    public String get(Long id) {
        return preferences.getString(String.valueOf(id), null);
    }
}

/*
 * Creates a normal-style typeface from the font family name stored in a string resource, read
 * through the context.
 */
package via.rider.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.StringRes;

/** Typefaces by the font family name a string resource holds. */
public class TypefaceHelper {

    public static Typeface getTypeface(Context context, @StringRes int familyName) {
        return Typeface.create(context.getString(familyName), Typeface.NORMAL);
    }
}

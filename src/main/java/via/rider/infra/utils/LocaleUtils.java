/*
 * Returns the first locale of the context's resource configuration, which is the top preference.
 */
package via.rider.infra.utils;

import android.content.Context;

import java.util.Locale;

/** The locale the app shows its texts in. */
public class LocaleUtils {
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

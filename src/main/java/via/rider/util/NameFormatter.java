/*
 * Builds one display string from a rider's name parts.
 */
package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import via.rider.frontend.entity.rider.RiderName;

/** Shows a rider's name: the first, middle and last names that are set, space separated. */
public class NameFormatter {

    public static String formatName(Context context, Locale locale, RiderName name) {
        StringBuilder text = new StringBuilder();
        // A null name gives an empty string.
        if (name != null) {
            for (String part : new String[]{name.getFirstName(), name.getMiddleName(), name.getLastName()}) {
                if (!TextUtils.isEmpty(part)) {
                    // A space goes only between appended parts, so skipped parts leave no doubled
                    // spaces: "Ana", an empty middle name and "Lee" give "Ana Lee".
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
        }
        return text.toString();
    }
}

/*
 * Launches the device's mail app on its main screen through a selector intent for the app-email
 * category; without a mail app a warning is logged instead.
 */
package via.rider.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import via.rider.infra.logging.ViaLogger;

/** Opens the rider's mail app (its inbox), e.g. to find a verification mail. */
public class MailHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(MailHelper.class);

    public static void openMailApp(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warning("No mail app to open");
        }
    }
}

package via.rider.util;

import android.app.Activity;

import via.rider.infra.logging.ViaLogger;

/** Permission answers of a screen. */
public class PermissionHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(PermissionHelper.class);

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logger.debug(activity.getClass().getSimpleName() + ": permission answer for request " + requestCode);
    }
}

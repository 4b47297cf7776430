/*
 * Checks runtime permission grants and logs the outcome of permission requests. hasPermissions
 * needs every listed permission granted and returns at the first missing one, so an empty array
 * counts as granted. The result handler writes one debug line per permission and stores nothing.
 */
package via.rider.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import via.rider.infra.logging.ViaLogger;

/** Runtime permissions. */
public class PermissionHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(PermissionHelper.class);

    /**
     * Fine and coarse location together: hasPermissions with this array is true only when both are
     * granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The answer to a permission request; the screens read the grants again when they need them. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so unequal lengths overrun neither.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            logger.debug("permission " + permissions[i] + " (request " + requestCode + "): "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}

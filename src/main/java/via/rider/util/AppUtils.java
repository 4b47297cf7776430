/*
 * Checks whether a package is installed by asking the PackageManager for its info:
 * NameNotFoundException means absent, any info means present.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Questions about other apps on the device. */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

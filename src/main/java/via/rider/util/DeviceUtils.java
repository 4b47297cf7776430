/*
 * Collects the device maker and model, the Android release and this app's version name as plain
 * strings, read from Build or the PackageManager.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The device and app versions that support mails carry. */
public class DeviceUtils {

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            // An empty string, not null, is returned when the package info lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

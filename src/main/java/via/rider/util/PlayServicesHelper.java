/*
 * Reports Play services as usable whenever the activity exists and is not finishing; no
 * availability check is made.
 */
package via.rider.util;

import android.app.Activity;

/**
 * Whether Google Play services can be used. Here they are the stand-ins in stubs/, present on every
 * device, so no "update Play services" dialog is ever needed.
 */
public class PlayServicesHelper {
    public static boolean checkPlayServices(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}

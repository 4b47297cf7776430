/*
 * Opens the app's own store listing, found by its package name, first through the market: scheme
 * and then through the store's web address.
 */
package via.rider.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import via.rider.activities.BaseActivity;

/** Opens this app's page in the app store (the store app, else its web page). */
public class AppStoreHelper {

    public static void openAppStore(BaseActivity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException noStoreApp) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

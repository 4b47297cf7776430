/* Stand-in for the Facebook SDK's share dialog under its shrunk name (com.facebook.share.a.a_2):
 * it can show a link when the Facebook app is installed (c), and shows it by handing the quote and
 * link to the app's share intent (a). */
package com.facebook.share.a;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.internal.j_2;
import com.facebook.share.model.ShareLinkContent;

public class a_2 extends j_2 {
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean c(Class<?> contentType) {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void a(Object content) {
        ShareLinkContent link = (ShareLinkContent) content;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_APP)
                .putExtra(Intent.EXTRA_TEXT, link.getQuote() + " " + link.getContentUrl()));
    }
}

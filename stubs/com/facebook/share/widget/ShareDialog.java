/* Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog):
 * it can show a link when the Facebook app is installed (canShow), and shows it by handing the quote
 * and link to the app's share intent (show). */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase {
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores contentType and requires the Facebook app, unlike Facebook's ShareDialog, which can
     * also show a link through its web fallback.
     */
    public static boolean canShow(Class<?> contentType) {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void show(Object content) {
        ShareLinkContent link = (ShareLinkContent) content;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_APP)
                .putExtra(Intent.EXTRA_TEXT, link.getQuote() + " " + link.getContentUrl()));
    }
}

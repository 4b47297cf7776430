/* Stand-in for Twitter Kit's TweetComposer under its shrunk name (tweetcomposer.l): its builder a_2
 * takes the text (a) and shows (d) the Twitter app's composer, or the web tweet page without the app. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class l {
    public static class a_2 {
        private static final String TWITTER_APP = "com.twitter.android";
        private final Context context;
        private String text;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(String text) {
            this.text = text;
            return this;
        }

        public void d() {
            Intent intent;
            try {
                context.getPackageManager().getPackageInfo(TWITTER_APP, 0);
                intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(TWITTER_APP)
                        .putExtra(Intent.EXTRA_TEXT, text);
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
            }
            context.startActivity(intent);
        }
    }
}

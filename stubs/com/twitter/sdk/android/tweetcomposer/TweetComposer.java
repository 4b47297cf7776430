/* Stand-in for Twitter Kit's TweetComposer: its Builder takes the text (text) and shows (show) the
 * Twitter app's composer, or the web tweet page without the app. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TweetComposer {
    public static class Builder {
        private static final String TWITTER_APP = "com.twitter.android";
        private final Context context;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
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

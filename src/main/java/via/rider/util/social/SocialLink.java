/*
 * Represents the follow-us links for three social services, each built by SocialLinkFactory around
 * a server-provided SocialLinkInfo. Callers use the name, icon, talkback label and view id to
 * build the button, and call openLink when it is tapped. Each openLink chooses between the
 * service's app and a web URL: with no page id, or with the app not installed, it opens the info's
 * URL; otherwise it sends an app-specific URI to that package only. No implementation catches
 * anything, so any launch failure reaches the caller through the declared Throwable.
 */
package via.rider.util.social;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.social.SocialLinkInfo;
import via.rider.util.AppUtils;

import zurich.pikmi.R;

public abstract class SocialLink {

    // region Fields
    final SocialLinkInfo data;
    // endregion

    SocialLink(SocialLinkInfo data) {
        this.data = data;
    }

    // region Abstract Methods
    public abstract String getName();
    @DrawableRes
    public abstract int getIconRes();

    public abstract String getTalkbackLabel();
    public abstract int getViewId();

    /**
     * The Throwable declaration forces callers to wrap the call; the implementations shown rely on
     * the caller to handle ActivityNotFoundException or a bad URL.
     */
    public abstract void openLink(BaseActivity activity) throws Throwable;
    // endregion

    // region Type Implementation
    public static class TwitterLink extends SocialLink{
        public TwitterLink(SocialLinkInfo data) {
            super(data);
        }

        @Override
        public void openLink(BaseActivity activity) throws Throwable {
            // An empty or null page id means there is no app deep link to build, so the plain URL
            // is opened with any ACTION_VIEW handler.
            if (TextUtils.isEmpty(data.getPageId()))
            {
                Uri uri = Uri.parse(data.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else if (AppUtils.isAppInstalled(activity, "com.twitter.android"))
            {
                // The page id is appended to the user_id query, and setPackage restricts
                // resolution to the Twitter app, so the system offers no other handler.
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + data.getPageId()));
                twitterIntent.setPackage("com.twitter.android");
                activity.startActivity(twitterIntent);
            }
            else
            {
                // When the app is not installed, this opens the same URL as the empty page id
                // case.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            // The label comes from the application singleton's resources rather than from an
            // activity, so it needs no context argument.
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_twitter);
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_twitter;
        }

        @Override
        public String getName() {
            return "Twitter";
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowTwitter;
        }
    }

    public static class InstagramLink extends SocialLink {

        public InstagramLink(SocialLinkInfo data) {
            super(data);
        }

        @Override
        public void openLink(BaseActivity activity) throws Throwable {
            if (TextUtils.isEmpty(data.getPageId()))
            {
                Uri uri = Uri.parse(data.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else if (AppUtils.isAppInstalled(activity, "com.instagram.android"))
            {
                // Unlike the other two links, this one is an http URL; setPackage keeps it inside
                // the Instagram app instead of letting a browser take it.
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + data.getPageId()));
                instagramIntent.setPackage("com.instagram.android");
                activity.startActivity(instagramIntent);
            }
            else
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_instagram);
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_instagram;
        }

        @Override
        public String getName() {
            return "Instagram";
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowInstagram;
        }
    }

    public static class FacebookLink extends SocialLink {

        public FacebookLink(SocialLinkInfo data) {
            super(data);
        }

        @Override
        public void openLink(BaseActivity activity) throws Throwable {
            if (TextUtils.isEmpty(data.getPageId())) {
                Uri uri = Uri.parse(data.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (AppUtils.isAppInstalled(activity, "com.facebook.katana")) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + data.getPageId()));
                facebookIntent.setPackage("com.facebook.katana");
                activity.startActivity(facebookIntent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
            }
        }

        @Override
        public String getTalkbackLabel() {
            return ViaRiderApplication.getInstance().getString(R.string.talkback_follow_us_on_facebook);
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_support_follow_facebook;
        }

        @Override
        public String getName() {
            return "Facebook";
        }

        @Override
        public int getViewId() {
            return R.id.ivFollowFacebook;
        }
    }
    // endregion
}

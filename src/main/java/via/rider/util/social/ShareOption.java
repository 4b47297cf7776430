/*
 * Models the channels a rider can use to share a referral message, with one concrete subclass per
 * channel, each wrapping the same server-supplied ShareOptionInfo. Callers get an instance from
 * ShareOptionFactory, use the resource getters to build its button and its label text, and call
 * share when it is tapped. Each share implementation first logs the choice through
 * trackShareSelection and then launches an external activity, composer or SDK dialog. The
 * WhatsApp, SMS and email paths pass their text through getReferralMessage, which substitutes a
 * fallback carrying the rider's referral code when the server text is empty. The WhatsApp, SMS,
 * email and Facebook paths catch launch failures and show an alert instead.
 */
package via.rider.util.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import core.events.analytics.api.model.InteractionType;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mparticle.MParticle;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseActivity;
import via.rider.frontend.entity.social.ShareOptionInfo;
import via.rider.frontend.response.UserSession;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.util.AnalyticsTracker;
import via.rider.util.AppUtils;
import via.rider.util.DialogHelper;

import zurich.pikmi.R;

/**
 * Base type holding the share payload; subclasses differ only in their resources, analytics
 * channel label and the way share reaches the target app.
 */
public abstract class ShareOption {

    // region Fields
    final ShareOptionInfo shareContent;
    // endregion

    public ShareOption(ShareOptionInfo shareContent) {
        // The payload is not null-checked here; the subclasses dereference it only inside share,
        // so a null payload surfaces at that point rather than at construction.
        this.shareContent = shareContent;
    }

    // region Abstract Methods
    @StringRes
    public abstract int getLabelRes();
    /**
     * The label and icon resources are plain R values per channel; for example, SmsShare returns
     * R.string.text and R.drawable.ic_share_text.
     */
    @DrawableRes
    public abstract int getIconRes();
    /**
     * Each subclass returns exactly the string ShareOptionFactory switches on, so getName maps
     * back to the factory key: Facebook, Twitter, Whatsapp, SMS, Email and Native.
     */
    public abstract String getName();

    /**
     * getViewId and getButtonId return two different R.id values per channel, for example
     * share_via_sms and ivShareSMS for SmsShare, and callers pick which one to look up.
     */
    public abstract int getViewId();
    /**
     * For Twitter this returns the same string as getLabelRes; the other channels return a
     * separate talkback_ string.
     */
    @StringRes
    public abstract int getTitleRes();
    public abstract int getButtonId();

    /**
     * isOnTrip only feeds the during_ride analytics dimension.
     */
    public abstract void share(BaseActivity activity, boolean isOnTrip);
    // endregion

    // region Protected Methods

    final void trackShareSelection(BaseActivity activity, String channel, boolean isOnTrip)
    {
        // Builds two dimensions. For example, SmsShare during a trip produces channel=sms and
        // during_ride=Y, which are logged as a Social-type InitiateReferral event.
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("channel", channel);
        dimensions.put("during_ride", isOnTrip ? "Y" : "N");
        AnalyticsLogger.logCustomProperty("InitiateReferral", MParticle.EventType.Social, dimensions);

        // A second record goes to AnalyticsTracker as a SHARE interaction with the same fixed
        // label for every channel, so only the dimensions above tell the channels apart.
        AnalyticsTracker.track(InteractionType.SHARE, "COPY_REFERRAL_CODE");
    }

    /**
     * Returns message unchanged when it has text; otherwise it formats the fallback body resource
     * with the rider's referral code.
     */
    final String getReferralMessage(Context context, String message)
    {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a missing
        // server message and a blank one both take the fallback.
        if (TextUtils.isEmpty(message))
        {
            // Keeps its initial value when there is no session or rider account, so the format
            // call below still receives an argument.
            String referralCode = "";
            // The session is read from the application singleton's session manager at share time,
            // not captured when the option is built.
            UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();
            if (session != null && session.getRiderAccount() != null)
            {
                referralCode = session.getRiderAccount().getReferralCode();
            }

            // The resource string acts as the format pattern, and referralCode is its only
            // argument.
            return String.format(context.getResources().getString(R.string.refer_friend_fallback_body), referralCode);
        }
        else
        {
            return message;
        }
    }
    // endregion

    // region Option Implementation
    public static class WhatsappShare extends ShareOption {
        public WhatsappShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        /**
         * Opens WhatsApp through its send URI scheme, with the referral text as the text query
         * parameter.
         */
        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "whatsapp", isOnTrip);

            // The package check comes first, so a missing app gets the WhatsApp-specific alert
            // without any launch being attempted.
            if (AppUtils.isAppInstalled(activity, "com.whatsapp"))
            {
                try
                {
                    // Uri.encode percent-escapes the message so spaces, ampersands and newlines
                    // survive inside the query; for example, "Use code AB 1" becomes
                    // Use%20code%20AB%201.
                    String whatsAppUri = "whatsapp://send?text=" + Uri.encode(getReferralMessage(activity, shareContent.getShareMessage()));
                    Uri uri = Uri.parse(whatsAppUri);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    // An installed app with no handler for the scheme gets the same message as an
                    // app that is not installed.
                    DialogHelper.showAlert(activity, activity.getString(R.string.whatsapp_sharing_exception));
                } catch (Exception e)
                {
                    // Any other exception raised while building the URI or launching it shows the
                    // generic sharing alert.
                    DialogHelper.showAlert(activity, activity.getString(R.string.general_sharing_exception));
                }
            }
            else
            {
                DialogHelper.showAlert(activity, activity.getString(R.string.whatsapp_sharing_exception));
            }
        }

        @Override
        public int getViewId() {
            return R.id.share_via_whatsapp;
        }

        @Override
        public int getTitleRes() {
            return R.string.talkback_share_via_whatsapp;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareWhatsapp;
        }

        @Override
        public int getLabelRes() {
            return R.string.whatsapp;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_whatapp;
        }

        @Override
        public String getName() {
            return "Whatsapp";
        }
    }

    public static class TwitterShare extends ShareOption {
        public TwitterShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        /**
         * Hands the text to the Twitter SDK's TweetComposer and shows it; this path has no catch
         * block around the builder.
         */
        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "twitter", isOnTrip);

            TweetComposer.Builder twitterComposerBuilder = new TweetComposer.Builder(activity);
            twitterComposerBuilder.text(buildTweetText(activity));
            twitterComposerBuilder.show();
        }

        /**
         * Returns the server message when it has text, else the fixed twitter_share_text string,
         * which is not formatted with the referral code as the other fallbacks are.
         */
        private String buildTweetText(Context context) {

            String tweetText = shareContent.getShareMessage();

            if (TextUtils.isEmpty(tweetText)) {
                tweetText = context.getResources().getString(R.string.twitter_share_text);
            }

            return tweetText;
        }

        @Override
        public int getViewId() {
            return R.id.share_via_Twitter;
        }

        @Override
        public int getTitleRes() {
            return R.string.twitter;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareTwitter;
        }

        @Override
        public int getLabelRes() {
            return R.string.twitter;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_twitter;
        }

        @Override
        public String getName() {
            return "Twitter";
        }
    }

    public static class SmsShare extends ShareOption {
        public SmsShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "sms", isOnTrip);

            // ACTION_SENDTO with a bare smsto: URI opens an SMS composer with no recipient filled
            // in, leaving the rider to choose one.
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                // sms_body is the conventional extra key for prefilled SMS text; it receives the
                // referral fallback when the server message is empty.
                smsIntent.putExtra("sms_body", getReferralMessage(activity, shareContent.getShareMessage()));
                smsIntent.putExtra("compose_mode", true);
                activity.startActivity(smsIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                // Thrown when no installed app handles the smsto: scheme.
                DialogHelper.showAlert(activity, activity.getString(R.string.error_no_sendsms_activity));
            } catch (Exception e) {
                DialogHelper.showAlert(activity, activity.getString(R.string.general_sharing_exception));
            }
        }

        @Override
        public int getViewId() {
            return R.id.share_via_sms;
        }

        @Override
        public int getTitleRes() {
            return R.string.talkback_share_via_sms;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareSMS;
        }

        @Override
        public int getLabelRes() {
            return R.string.text;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_text;
        }

        @Override
        public String getName() {
            return "SMS";
        }
    }

    public static class NativeShare extends ShareOption {
        public NativeShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        /**
         * Sends the server message through the system chooser; this path does not call
         * getReferralMessage, so the message goes out exactly as received.
         */
        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "general", isOnTrip);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getShareMessage());
            // createChooser shows the picker every time, titled with share_using, even if the user
            // has set a default app for text/plain.
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_using)));
        }

        @Override
        public int getViewId() {
            return R.id.share_via_general;
        }

        @Override
        public int getTitleRes() {
            return R.string.talkback_share_via_system_options;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareGeneral;
        }

        @Override
        public int getLabelRes() {
            return R.string.share_general;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_general;
        }

        @Override
        public String getName() {
            return "Native";
        }
    }

    public static class FacebookShare extends ShareOption {
        public FacebookShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        /**
         * The last-resort Facebook path opens the share URL with any ACTION_VIEW handler; any
         * failure here, including Uri.parse throwing on a null URL, shows general_sharing_error.
         */
        private void openFacebookUrl(BaseActivity activity) {
            try {
                Uri uri = Uri.parse(getShareLink());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                DialogHelper.showAlert(activity, activity.getString(R.string.general_sharing_error));
            }
        }

        /**
         * The SDK dialog uses the promo-code URL, while the browser fallback in openFacebookUrl
         * opens the plain share URL.
         */
        private String getPromoLink() {
            return shareContent.getFacebookWithPromoCode();
        }

        private String getShareLink() {
            return shareContent.getShareUrl();
        }

        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "facebook", isOnTrip);

            // The dialog is constructed before the capability check; canShow is static, so it
            // tests the content class rather than this dialog instance.
            FacebookDialogBase shareDialog = new ShareDialog(activity);
            // When the SDK cannot present a link share, control moves to the explicit app
            // activities and then to the browser URL.
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                // The quote carries the server message as is, without the referral fallback, and
                // the content URL carries the promo link.
                builder.setQuote(shareContent.getShareMessage());
                builder.setContentUrl(Uri.parse(getPromoLink()));

                shareDialog.show(builder.build());
            } else {
                try {
                    // An ActivityNotFoundException here means none of the listed composer
                    // activities launched, so the browser URL is tried next.
                    shareToFacebookApp(activity);

                } catch (android.content.ActivityNotFoundException ex) {
                    openFacebookUrl(activity);
                } catch (Exception e) {
                    DialogHelper.showAlert(activity, activity.getString(R.string.general_sharing_exception));
                }
            }
        }

        /**
         * Addresses the Facebook app's share handlers by explicit class name; the first name in
         * the list that launches wins.
         */
        private void shareToFacebookApp(BaseActivity activity) {

            // SPECIFIC PACKAGE FOR FACEBOOK
            String packageName = "com.facebook.katana";

            // FACEBOOK SHARING ACTIVITIES, TRIED IN ORDER
            String activityName = "com.facebook.katana.activity.composer.ImplicitShareIntentHandler";
            String activityName2 = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
            String activityName3 = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
            // LinkedList keeps insertion order, so the names are tried in the order they are
            // added.
            List<String> activityList = new LinkedList<>();
            activityList.add(activityName);
            activityList.add(activityName2);
            activityList.add(activityName3);

            // Passes the raw share message, not the referral fallback.
            tryShareToActivity(activity, packageName, activityList, shareContent.getShareMessage());
        }

        // Starts the first of the given activities that can be launched; throws if none can.
        private void tryShareToActivity(Activity activity, String dstPackageName, List<String> dstClassNames,
                                        String text)  {
            // Each attempt builds a fresh explicit intent; if startActivity throws, typically
            // because that class is absent, the trace is printed and the next name is tried.
            for (String dstClassName : dstClassNames) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(dstPackageName, dstClassName);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivity(intent);
                    // Returning here stops after the first successful launch, so at most one
                    // composer opens.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when every name failed or the list was empty; share catches this exact
            // type to fall back to the URL.
            throw new ActivityNotFoundException("No matching activity found");
        }

        @Override
        public int getViewId() {
            return R.id.share_via_facebook;
        }

        @Override
        public int getTitleRes() {
            return R.string.talkback_share_via_fb;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareFacebook;
        }

        @Override
        public int getLabelRes() {
            return R.string.facebook;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_facebook;
        }

        @Override
        public String getName() {
            return "Facebook";
        }
    }

    public static class EmailShare extends ShareOption {
        public EmailShare(ShareOptionInfo shareContent) {
            super(shareContent);
        }

        @Override
        public void share(BaseActivity activity, boolean isOnTrip) {
            // Track Share
            trackShareSelection(activity, "email", isOnTrip);

            // The email body uses its own server field, but it goes through the same referral
            // fallback as SMS and WhatsApp.
            String emailBody = getReferralMessage(activity, shareContent.getEmailBody());

            String emailSubject = shareContent.getEmailSubject();
            // Only null triggers the fallback subject; an empty subject from the server is kept,
            // whereas an empty body is replaced.
            if(emailSubject == null) {
                emailSubject = activity.getResources().getString(R.string.refer_friend_fallback_subject);
            }

            try {
                // ACTION_SENDTO with mailto: data restricts handlers to mail apps; the later
                // setData call clears the text/plain type, so resolution relies on the mailto
                // scheme alone.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT, emailBody);
                intent.setData(Uri.parse("mailto:"));
                // FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task instead of the
                // caller's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);

            } catch (android.content.ActivityNotFoundException ex) {
                // Thrown when no installed app handles mailto:.
                DialogHelper.showAlert(activity, activity.getString(R.string.error_no_sendmail_activity));
            } catch (Exception e) {
                DialogHelper.showAlert(activity, activity.getString(R.string.general_sharing_exception));
            }
        }

        @Override
        public int getViewId() {
            return R.id.share_via_email;
        }

        @Override
        public int getTitleRes() {
            return R.string.talkback_share_via_email;
        }

        @Override
        public int getButtonId() {
            return R.id.ivShareEmail;
        }

        @Override
        public int getLabelRes() {
            return R.string.email;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_share_email;
        }

        @Override
        public String getName() {
            return "Email";
        }
    }
    // endregion
}

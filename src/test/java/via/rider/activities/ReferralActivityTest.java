/*
 * Tests the referral screen: each share channel builds an intent from the server's referral
 * message and logs an analytics event, with fallbacks for an empty message or a missing app, and
 * the social follow icons open pages. setUp grants location permissions and signs in so the map
 * can start, then derives the rider's code and the invite link the expected texts embed.
 * openFromMap reaches the screen through the map's referral button. tap returns the next started
 * intent, and alertOnTap returns the shown alert's message.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

import standin.backend.AuthEndpoints;
import standin.backend.ReferralEndpoints;
import via.rider.TestBackend;
import via.rider.components.AlertDialog;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Shared by the permission and package manager shadows, so every setting lands on the same
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String code;
    private String link;

    @Before
    public void setUp() {
        // The map opens the referral screen, and it needs location access to start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AuthEndpoints.Rider rider = Screens.signIn(backend);
        code = ReferralEndpoints.referralCode(rider);
        // The invite link is the server base URL plus /invite?code= and the code, and the expected
        // share texts embed it.
        link = backend.server.getBaseUrl() + "/invite?code=" + code;
    }

    /** Opens the referral screen as the rider does: from the map. */
    static ReferralActivity openFromMap(TestBackend backend) {
        MapActivity map = backend.launch(MapActivity.class, Screens.mapAt(new LatLng(47.3697, 8.5391)));
        map.findViewById(R.id.btnReferral).performClick();
        ReferralActivity activity = backend.launch(ReferralActivity.class, shadowOf(map).getNextStartedActivity());
        // Waits until a view of the loaded screen is in the hierarchy before any tap.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.ivFollowTwitter) != null);
        return activity;
    }

    /**
     * Registering a package makes the screen treat that app as installed, which selects the
     * app-specific intent.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private static Intent tap(ReferralActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // getNextStartedActivity consumes the intent, so each tap sees only what it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and returns the alert it shows, dismissed. */
    private static String alertOnTap(ReferralActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling lets the alert reach the activity's dialog queue; idling again after dismissal
        // leaves nothing pending for the next tap.
        ShadowLooper.idleMainLooper();
        AlertDialog alert = activity.getDialogQueue().peek();
        String message = Screens.message(alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void eachChannelSharesTheReferralMessageAndLogsTheReferral() {
        install("com.whatsapp", "com.facebook.katana", "com.twitter.android");
        ReferralActivity activity = openFromMap(backend);
        // The server template yields this text from the code and link, and all channels must share
        // it.
        String message = "Get a free ride with my code " + code + ": " + link;

        assertEquals("whatsapp://send?text=" + Uri.encode(message), tap(activity, R.id.share_via_whatsapp).getDataString());
        Intent facebook = tap(activity, R.id.share_via_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The Facebook text appends the link again with &channel=facebook.
        assertEquals(message + " " + link + "&channel=facebook", facebook.getStringExtra(Intent.EXTRA_TEXT));
        Intent tweet = tap(activity, R.id.share_via_Twitter);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(message, tweet.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = tap(activity, R.id.share_via_sms);
        assertEquals("smsto:", sms.getDataString());
        assertEquals(message, sms.getStringExtra("sms_body"));
        Intent email = tap(activity, R.id.share_via_email);
        assertEquals("mailto:", email.getDataString());
        assertEquals("Ada invites you to ride", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message, email.getStringExtra(Intent.EXTRA_TEXT));
        Intent chooser = tap(activity, R.id.share_via_general);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Keeps only InitiateReferral events outside a ride and pulls out the channel name, so the
        // list must follow the tap order.
        List<String> channels = ShadowLog.getLogsForTag("AnalyticsLogger").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("InitiateReferral") && msg.contains("during_ride=N"))
                .map(msg -> msg.replaceAll(".*channel=(\\w+).*", "$1")).collect(Collectors.toList());
        assertEquals(List.of("whatsapp", "facebook", "twitter", "sms", "email", "general"), channels);
    }

    @Test
    public void anEmptyMessageSharesTheFallbackWithTheReferralCode() {
        // An empty template makes the screen fall back to a message built from the code alone.
        backend.server.referral.messageTemplate = "";
        ReferralActivity activity = openFromMap(backend);
        String fallback = "Get a free ride with my code " + code;

        assertEquals(fallback, tap(activity, R.id.share_via_sms).getStringExtra("sms_body"));
        assertEquals(fallback, tap(activity, R.id.share_via_email).getStringExtra(Intent.EXTRA_TEXT));
        // Twitter has its own text, and without the app the web composer opens.
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(activity.getString(R.string.twitter_share_text)),
                tap(activity, R.id.share_via_Twitter).getDataString());
    }

    @Test
    public void aChannelWhoseAppIsMissingShowsTheErrorOrOpensTheShareLink() {
        // With activity checking on, starting an intent nothing resolves fails, so channels
        // without an app take their error path; only a browser for the link is registered.
        shadowOf(app).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo browserInfo = new ResolveInfo();
        browserInfo.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.android.browser", "Browser"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, browserInfo);
        ReferralActivity activity = openFromMap(backend);

        assertEquals(activity.getString(R.string.whatsapp_sharing_exception), alertOnTap(activity, R.id.share_via_whatsapp));
        assertEquals(activity.getString(R.string.error_no_sendsms_activity), alertOnTap(activity, R.id.share_via_sms));
        assertEquals(activity.getString(R.string.error_no_sendmail_activity), alertOnTap(activity, R.id.share_via_email));
        // Facebook without its app opens the link in the browser instead of showing an error.
        assertEquals(link, tap(activity, R.id.share_via_facebook).getDataString());
    }

    @Test
    public void eachSocialLinkOpensItsPageInTheAppWhenInstalledElseTheUrl() {
        install("com.facebook.katana", "com.twitter.android");
        // The Twitter page is set empty on the server, yet the icon still opens the web address
        // asserted below.
        backend.server.referral.socialPages.put("Twitter", "");
        ReferralActivity activity = openFromMap(backend);

        Intent facebook = tap(activity, R.id.ivFollowFacebook);
        // With the app installed the page opens through the app's own URI and package.
        assertEquals("fb://page/104958162837", facebook.getDataString());
        assertEquals("com.facebook.katana", facebook.getPackage());
        Intent instagram = tap(activity, R.id.ivFollowInstagram);
        assertEquals("https://www.instagram.com/rider.app", instagram.getDataString());
        // Instagram is not installed, so a plain web URL opens with no package set.
        assertNull(instagram.getPackage());
        assertEquals("https://www.twitter.com/rider.app", tap(activity, R.id.ivFollowTwitter).getDataString());
    }
}

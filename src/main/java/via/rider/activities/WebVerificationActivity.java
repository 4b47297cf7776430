/*
 * Ends a web verification step when its page reaches the redirect. When asked to, it sends the
 * listed extras it was started with back as a broadcast limited to this app, then finishes with
 * RESULT_OK. Callers register a receiver with registerResultReceiver before starting the activity
 * and remove it afterwards with unregisterResultReceiver.
 */
package via.rider.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The extra web step of sign-up and phone verification. When the page reaches its redirect URL the
 * step is done: with EXTRA_BROADCAST_RESULTS the response and phone details it was given go back in a
 * broadcast to the receiver registered by the caller.
 */
public class WebVerificationActivity extends BaseWebViewActivity {
    private static final String ACTION_RESULT = "via.rider.activities.WebVerificationActivity.RESULT";
    /**
     * Only these keys are copied into the broadcast; any other extras on the start intent are left
     * out.
     */
    private static final String[] RESULT_EXTRAS = {
            "via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE",
            "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE",
            "via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS"};

    public static void registerResultReceiver(Context context, BroadcastReceiver receiver) {
        // The flag argument exists from API 33 on; RECEIVER_NOT_EXPORTED keeps the receiver
        // reachable by this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_RESULT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_RESULT));
        }
    }

    public static void unregisterResultReceiver(Context context, BroadcastReceiver receiver) {
        // Must be given the same receiver that was registered; the platform throws for a receiver
        // that was never registered.
        context.unregisterReceiver(receiver);
    }

    @Override
    protected void onRedirect(String url) {
        if (getIntent().getBooleanExtra("via.rider.activities.WebVerificationActivity.EXTRA_BROADCAST_RESULTS", false)) {
            // Setting the package keeps delivery inside this app.
            Intent result = new Intent(ACTION_RESULT).setPackage(getPackageName());
            for (String extra : RESULT_EXTRAS) {
                // Extras that are missing are skipped rather than sent as null.
                if (getIntent().hasExtra(extra)) {
                    result.putExtra(extra, getIntent().getSerializableExtra(extra));
                }
            }
            sendBroadcast(result);
        }
        // The result is set whether or not a broadcast went out.
        setResult(RESULT_OK);
        finish();
    }
}

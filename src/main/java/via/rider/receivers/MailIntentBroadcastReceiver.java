/*
 * Receives the broadcast sent after the rider picks an app in a chooser and logs the chosen
 * component.
 */
package via.rider.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import via.rider.infra.logging.ViaLogger;

/** Told which app the rider chose to write the contact-us mail with. */
public class MailIntentBroadcastReceiver extends BroadcastReceiver {
    private static final ViaLogger logger = ViaLogger.getLogger(MailIntentBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_CHOSEN_COMPONENT is present only when the chooser was created with an
        // IntentSender; when it is absent the log shows null.
        logger.debug("Contact us mail app chosen: " + intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT));
    }
}

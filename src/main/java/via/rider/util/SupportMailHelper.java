/*
 * Builds a mailto: intent to the given support address with a fixed subject and the given info
 * text, and hands it to the starter.
 */
package via.rider.util;

import android.content.Intent;
import android.net.Uri;

import java.util.Optional;
import java.util.function.Consumer;

import via.rider.frontend.entity.auth.Credentials;

/** Builds the mail to support about a failed phone verification. */
public class SupportMailHelper {

    public static void sendSupportMail(Optional<Credentials> credentials, String supportMail, String supportMailInfo,
                                       Consumer<Intent> starter) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportMail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Phone verification");
        intent.putExtra(Intent.EXTRA_TEXT, supportMailInfo
                + credentials.map(c -> "\nRider: " + c.getId()).orElse(""));
        starter.accept(intent);
    }
}

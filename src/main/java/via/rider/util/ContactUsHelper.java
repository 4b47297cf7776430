/*
 * Builds a mailto: send intent from a ContactUs entry and a body text, then passes it to the
 * callback instead of starting it, so the caller decides how to launch it.
 */
package via.rider.util;

import android.content.Intent;
import android.net.Uri;

import via.rider.frontend.entity.support.ContactUs;
import via.rider.infra.utils.ObjectUtils;

/** Composes the contact-us mail and hands its intent to the caller. */
public class ContactUsHelper {

    public interface MailIntentCallback {
        void onMailIntent(Intent intent);
    }

    public static void sendContactUs(ContactUs contactUs, String body, MailIntentCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        String email = ObjectUtils.resolveOrNull(() -> contactUs.getEmail());
        // The recipient extra is added only when an address was resolved; the subject is put even
        // when it is null.
        if (email != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, ObjectUtils.resolveOrNull(() -> contactUs.getSubject()));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        callback.onMailIntent(intent);
    }
}

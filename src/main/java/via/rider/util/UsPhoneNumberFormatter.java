/*
 * A text watcher that formats typed digits with the platform's phone formatting for the US region.
 */
package via.rider.util;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.EditText;

/** Formats a US number as it is typed. */
public class UsPhoneNumberFormatter extends PhoneNumberFormattingTextWatcher {

    public UsPhoneNumberFormatter(EditText editText) {
        super("US");
    }
}

/*
 * A text watcher that formats typed digits with the platform's phone formatting for the IL region.
 */
package via.rider.util;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.widget.EditText;

/** Formats an Israeli number as it is typed. */
public class IsraelPhoneNumberFormatter extends PhoneNumberFormattingTextWatcher {

    public IsraelPhoneNumberFormatter(EditText editText) {
        super("IL");
    }
}

/*
 * Wraps the AppCompat alert so the positive and negative buttons each take a text and a listener
 * directly. Both are routed to setButton with the matching button constant.
 */
package via.rider.components;

import android.app.Activity;
import android.content.DialogInterface;

/** The app's alert: an AppCompat alert whose buttons are set on the dialog itself. */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    public AlertDialog(Activity activity) {
        super(activity);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
}

/*
 * Inflates dialog_message, fills the title, body and confirm label, and wires each button to
 * dismiss the dialog before calling its Callback method. A null denyLabel hides the deny button
 * with GONE, so confirm is the only choice.
 */
package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import zurich.pikmi.R;

/** A titled message with a confirm button and, when it has a label, a deny button. */
public class MessageDialog extends Dialog {

    /** What the rider chose. */
    public interface Callback {
        void onConfirm();

        void onDismiss();
    }

    public MessageDialog(Activity activity, String title, String body, String denyLabel,
                         String confirmLabel, Callback callback) {
        super(activity);
        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.dialog_message);
        setTitle(title);
        ((TextView) findViewById(R.id.tvMessageBody)).setText(body);
        Button confirm = findViewById(R.id.btnMessageConfirm);
        confirm.setText(confirmLabel);
        confirm.setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
        Button deny = findViewById(R.id.btnMessageDeny);
        if (denyLabel != null) {
            deny.setText(denyLabel);
            deny.setOnClickListener(v -> {
                dismiss();
                callback.onDismiss();
            });
        } else {
            deny.setVisibility(android.view.View.GONE);
        }
    }
}

/*
 * Lays out, in code, the announcement's body, then an accept button and a cancel button. Both
 * buttons go through the button helper, which dismisses the dialog before calling the listener's
 * onAccept or onCancel.
 */
package via.rider.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.activities.BaseActivity;
import via.rider.infra.entity.announcement.Announcement;

import zurich.pikmi.R;

/** A billing announcement: its text, "go to billing" (accept) and "cancel". */
public class BillingAnnouncementDialog extends Dialog {

    public BillingAnnouncementDialog(BaseActivity activity, AnnouncementDialog.Type type, Announcement announcement,
                                     AnnouncementDialog.AnnouncementDialogListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(activity);
        // A null announcement leaves the body text empty instead of failing.
        body.setText(announcement != null ? announcement.getBody() : null);
        content.addView(body);
        content.addView(button(activity.getString(R.string.billing_announcement_accept), v -> listener.onAccept()));
        content.addView(button(activity.getString(R.string.cancel), v -> listener.onCancel()));
        setContentView(content);
    }

    /**
     * Uses getContext(), which is set here because super(activity) has already run.
     */
    private Button button(String text, android.view.View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            onClick.onClick(v);
        });
        return button;
    }
}

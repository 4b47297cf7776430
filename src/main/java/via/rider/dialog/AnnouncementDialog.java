/*
 * Builds a vertical layout in code: a TextView for the title, one for the body, then one Button
 * per announcement button, in list order. Each button dismisses the dialog and then hands its own
 * action to the ActionListener.
 */
package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/** An announcement: its title, body and one button per announcement button, each reporting its action. */
public class AnnouncementDialog extends Dialog {

    /**
     * Declares no constants, so only null can be passed as a Type.
     */
    public enum Type {
    }

    public interface AnnouncementDialogListener {
        void onAccept();

        void onCancel();
    }

    /** Told which button's action the rider chose. */
    public interface ActionListener {
        void onAction(AnnouncementButtonAction action);
    }

    public AnnouncementDialog(Activity activity, Announcement announcement, Type type,
                              AnnouncementDialogListener listener, ActionListener actionListener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{announcement.getTitle(), announcement.getBody()}) {
            TextView view = new TextView(activity);
            view.setText(text);
            content.addView(view);
        }
        // A null button list gives a dialog with the title and body only.
        if (announcement.getButtons() != null) {
            for (AnnouncementButton announcementButton : announcement.getButtons()) {
                Button button = new Button(activity);
                button.setText(announcementButton.getLabel());
                button.setOnClickListener(v -> {
                    // Dismisses before reporting, so the dialog is already closing when the action
                    // is handled.
                    dismiss();
                    actionListener.onAction(announcementButton.getAction());
                });
                content.addView(button);
            }
        }
        setContentView(content);
    }
}

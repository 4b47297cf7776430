/*
 * Builds a plain alert from an Announcement through DialogHelper and routes its buttons to the
 * listener's two callbacks. show picks between the one-button and the two-button forms, and
 * carriesAction decides which of the first two buttons becomes the positive one.
 */
package via.rider.dialog;

import android.app.Activity;

import java.util.List;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.util.DialogHelper;

/**
 * An announcement as an alert: its title and body; a sole button answers onSuccess; of two, the button that
 * carries the action answers onSuccess (the first, unless only the second does) and the other one onFailure;
 * without buttons, OK and Cancel.
 */
public class AnnouncementAlertDialog {

    public enum Type {
        RIDER_MISSING_CPF,
        RIDE_CREDIT,
        VIA_PASS,
        SSO_LOGIN,
        TOURIST_MISSING_CPF
    }

    public interface AnnouncementDialogListener {
        /**
         * Both callbacks default to doing nothing, so a listener overrides only the answers it
         * needs.
         */
        default void onSuccess() {
        }

        default void onFailure() {
        }
    }

    private final Activity activity;
    private final Announcement announcement;
    private final AnnouncementDialogListener listener;

    public AnnouncementAlertDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        this.activity = activity;
        this.announcement = announcement;
        this.listener = listener;
    }

    public void show() {
        List<AnnouncementButton> buttons = announcement.getButtons();
        if (buttons != null && buttons.size() == 1) {
            DialogHelper.showAlert(activity, announcement.getTitle(), announcement.getBody(), buttons.get(0).getLabel(),
                    (dialog, which) -> listener.onSuccess());
            return;
        }
        // Gives 1 only when there are at least two buttons, the first carries no action and the
        // second does, and 0 otherwise. Example: [Dismiss, Open] gives 1, so Open is positive and
        // Dismiss negative.
        int action = buttons != null && buttons.size() > 1 && !carriesAction(buttons.get(0)) && carriesAction(buttons.get(1)) ? 1 : 0;
        DialogHelper.showAlert(activity, announcement.getTitle(), announcement.getBody(),
                buttons != null && !buttons.isEmpty() ? buttons.get(action).getLabel() : "", (dialog, which) -> listener.onSuccess(),
                buttons != null && buttons.size() > 1 ? buttons.get(1 - action).getLabel() : "", (dialog, which) -> listener.onFailure(),
                false);
    }

    private static boolean carriesAction(AnnouncementButton button) {
        // A button counts as carrying an action when its action is set and is anything but
        // DISMISS.
        return button.getAction() != null && button.getAction() != AnnouncementButtonAction.DISMISS;
    }
}

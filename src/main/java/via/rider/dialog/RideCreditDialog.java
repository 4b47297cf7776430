/*
 * Adds nothing to AnnouncementAlertDialog: construction and show() work as in the parent, with the
 * same button-to-callback rules.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement offering ride credit or a pass. */
public class RideCreditDialog extends AnnouncementAlertDialog {

    public RideCreditDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, type, announcement, listener);
    }
}

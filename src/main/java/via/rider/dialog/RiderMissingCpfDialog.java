/*
 * Adds nothing to AnnouncementAlertDialog: it is built and shown exactly as the parent, with the
 * same buttons and callbacks.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement asking for the rider's CPF (tax id) on a web page. */
public class RiderMissingCpfDialog extends AnnouncementAlertDialog {

    public RiderMissingCpfDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, type, announcement, listener);
    }
}

/*
 * Adds nothing to AnnouncementAlertDialog: it is built and shown exactly like the parent, with the
 * same button rules.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement that blocks adding a payment method. */
public class PmBlockerDialog extends AnnouncementAlertDialog {

    public PmBlockerDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, type, announcement, listener);
    }
}

/*
 * Adds nothing to AnnouncementAlertDialog: it is built and shown exactly like the parent, with the
 * same callback rules.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement whose button starts an SSO login. */
public class SsoSignInDialog extends AnnouncementAlertDialog {

    public SsoSignInDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, type, announcement, listener);
    }
}

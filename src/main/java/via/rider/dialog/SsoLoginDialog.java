/*
 * Adds nothing to AnnouncementAlertDialog: construction and show() behave as in the parent, with
 * the same button rules.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement whose button opens the login screen. */
public class SsoLoginDialog extends AnnouncementAlertDialog {

    public SsoLoginDialog(Activity activity, Type type, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, type, announcement, listener);
    }
}

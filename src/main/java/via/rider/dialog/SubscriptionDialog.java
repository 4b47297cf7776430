/*
 * Differs from AnnouncementAlertDialog only in taking no Type: its constructor always passes null,
 * and showing works as in the parent.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/** An announcement about the rider's subscription or pre-scheduled rides. */
public class SubscriptionDialog extends AnnouncementAlertDialog {

    public SubscriptionDialog(Activity activity, Announcement announcement, AnnouncementDialogListener listener) {
        super(activity, null, announcement, listener);
    }
}

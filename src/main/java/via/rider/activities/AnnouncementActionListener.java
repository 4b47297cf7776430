/*
 * Logs, under the owning screen's class name, whether an announcement's action was taken or the
 * announcement was dismissed; it changes no state.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementAlertDialog;
import via.rider.infra.logging.ViaLogger;

/** Follows an announcement's answer on a screen: the dialog has done the button's action; this logs it. */
class AnnouncementActionListener implements AnnouncementAlertDialog.AnnouncementDialogListener {
    private static final ViaLogger logger = ViaLogger.getLogger(AnnouncementActionListener.class);
    /**
     * Used only for its class name in the log lines.
     */
    private final BaseActivity activity;

    AnnouncementActionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        logger.debug(activity.getClass().getSimpleName() + ": announcement action taken");
    }

    @Override
    public void onFailure() {
        logger.debug(activity.getClass().getSimpleName() + ": announcement dismissed");
    }
}

package via.rider.dialog;

/** Announcement dialogs: their kinds and the listener of their two answers. */
public class AnnouncementDialog {

    public enum Type {
    }

    public interface AnnouncementDialogListener {
        void onAccept();

        void onCancel();
    }
}

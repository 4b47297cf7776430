/*
 * Per-rider help flag tied to a fixed id; the flag starts as enabled and is the only part that can
 * change after construction.
 */
package via.rider.model;

/** Whether a rider still gets the in-app help. */
public class UserHelpInfo {
    private final long id;
    private boolean helpEnabled = true;

    public UserHelpInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean isHelpEnabled() {
        return helpEnabled;
    }

    public void setHelpEnabled(boolean helpEnabled) {
        this.helpEnabled = helpEnabled;
    }
}

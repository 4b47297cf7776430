/*
 * Immutable event holding one flag, fixed at construction, that is true when a dropoff is set.
 */
package via.rider.eventbus.event;

/** Whether a dropoff is set. */
public class DropoffStateEvent {
    private final boolean dropoffSet;

    public DropoffStateEvent(boolean dropoffSet) {
        this.dropoffSet = dropoffSet;
    }

    public boolean isDropoffSet() {
        return dropoffSet;
    }
}

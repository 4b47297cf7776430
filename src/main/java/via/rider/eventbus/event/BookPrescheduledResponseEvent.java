/*
 * Immutable event carrying one flag, set at construction, that is true when the booking succeeded.
 */
package via.rider.eventbus.event;

/** The answer to booking a prescheduled ride arrived. */
public class BookPrescheduledResponseEvent {
    private final boolean success;

    public BookPrescheduledResponseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

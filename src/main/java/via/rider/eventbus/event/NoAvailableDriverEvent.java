/*
 * Immutable event carrying a message given at construction and returned unchanged by getMessage.
 */
package via.rider.eventbus.event;

/** No driver is available for the ride being booked. */
public class NoAvailableDriverEvent {
    private final String message;

    public NoAvailableDriverEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

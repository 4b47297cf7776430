/*
 * Immutable event holding both the current and the requested passenger counts, so a subscriber can
 * compare them (e.g. 2 to 3 is an increase). Neither value is range-checked.
 */
package via.rider.eventbus.event;

/** The rider asks to change the passenger count of the booked ride. */
public class PassengerCountChangeEvent {
    private final int currentCount;
    private final int requestedCount;

    public PassengerCountChangeEvent(int currentCount, int requestedCount) {
        this.currentCount = currentCount;
        this.requestedCount = requestedCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getRequestedCount() {
        return requestedCount;
    }
}

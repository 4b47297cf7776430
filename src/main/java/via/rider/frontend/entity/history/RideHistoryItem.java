/*
 * Wraps a past ride's details in one read-only field that may be null.
 */
package via.rider.frontend.entity.history;

/** A past ride. */
public class RideHistoryItem {
    private RideHistoryDetails rideHistoryDetails;

    public RideHistoryDetails getRideHistoryDetails() {
        return rideHistoryDetails;
    }
}

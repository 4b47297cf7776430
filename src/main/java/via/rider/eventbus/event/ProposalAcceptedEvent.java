/*
 * Immutable event carrying the booked ride's id as a boxed Long, which can therefore be null.
 */
package via.rider.eventbus.event;

/** The proposal was booked; the ride has this id. */
public class ProposalAcceptedEvent {
    private final Long rideId;

    public ProposalAcceptedEvent(Long rideId) {
        this.rideId = rideId;
    }

    public Long getRideId() {
        return rideId;
    }
}

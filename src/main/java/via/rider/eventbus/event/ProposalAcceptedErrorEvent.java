package via.rider.eventbus.event;

/** Booking the proposal failed. */
public class ProposalAcceptedErrorEvent {
}

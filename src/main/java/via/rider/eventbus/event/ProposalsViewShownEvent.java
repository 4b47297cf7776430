package via.rider.eventbus.event;

/** The drawer finished showing the proposals. */
public class ProposalsViewShownEvent {
}

package via.rider.eventbus.event;

/** The accessibility row asks to select the first proposal. */
public class SelectFirstProposalEvent {
}

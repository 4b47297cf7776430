/*
 * Event type with two constructors: one without a height, and one taking a flag and a height.
 */
package via.rider.eventbus.event;

/** The drawer's height changed; with a height, a screen above the map covers that much of it. */
public class ProposalPositionEvent {
    public ProposalPositionEvent() {
    }

    public ProposalPositionEvent(boolean hasHeight, int height) {
    }
}

/*
 * Event built with the SuggestedProposalView.ProposalViewType section the drawer switched to.
 */
package via.rider.eventbus.event;

import via.rider.components.map.SuggestedProposalView;

/** The drawer finished switching to a section. */
public class ViewTypeChangedEvent {
    public ViewTypeChangedEvent(SuggestedProposalView.ProposalViewType viewType) {
    }
}

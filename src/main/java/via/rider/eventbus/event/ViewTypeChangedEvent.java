package via.rider.eventbus.event;

import via.rider.components.map.SuggestedProposalView;

/** The drawer finished switching to a section. */
public class ViewTypeChangedEvent {
    private final SuggestedProposalView.ProposalViewType viewType;

    public ViewTypeChangedEvent(SuggestedProposalView.ProposalViewType viewType) {
        this.viewType = viewType;
    }

    public SuggestedProposalView.ProposalViewType getViewType() {
        return viewType;
    }
}

/*
 * Wraps the proposals list from JSON; the getter returns it directly, null if absent.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.proposal.Proposal;

/** The rides offered for a pickup and dropoff. */
public class ProposalsResponse {
    private List<Proposal> proposals;

    public List<Proposal> getProposals() {
        return proposals;
    }
}

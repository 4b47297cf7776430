/*
 * Wraps one Proposal for a list row, reading its ride info to decide highlighting and formatting
 * prices in minor units with the proposal's pricing currency.
 */
package via.rider.model;

import java.util.Locale;

import via.rider.frontend.entity.proposal.PricingParams;
import via.rider.frontend.entity.proposal.Proposal;
import via.rider.frontend.entity.proposal.RideInfo;
import via.rider.frontend.entity.ride.RideSupplier;

/** One row of the proposals list. */
public class ProposalItem {
    private final Proposal proposal;

    public ProposalItem(Proposal proposal) {
        this.proposal = proposal;
    }

    public Proposal getProposal() {
        return proposal;
    }

    public RideInfo getRideInfo() {
        return proposal.getRideInfo();
    }

    /** Shared-taxi rows are highlighted. */
    public boolean isHighlighted() {
        // Null ride info counts as not highlighted rather than failing.
        return getRideInfo() != null && getRideInfo().getRideSupplier() == RideSupplier.SHARED_TAXI;
    }

    /** An amount in minor units with the proposal's currency, e.g. "CHF 12.40". */
    public String formatAmount(long amount) {
        return formatAmount(proposal.getPricingParams(), amount);
    }

    /** An amount in minor units with the pricing's currency. */
    public static String formatAmount(PricingParams params, long amount) {
        // Integer division splits units from cents, e.g. 1240 gives 12 and 40, printed as "12.40",
        // and 5 gives "0.05"; Locale.US fixes the digits and dot, and null pricing leaves the
        // currency empty before the space.
        return String.format(Locale.US, "%s %d.%02d", params != null ? params.getCurrency() : "", amount / 100, amount % 100);
    }
}

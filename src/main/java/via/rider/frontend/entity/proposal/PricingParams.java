/*
 * Carries the currency in which Proposal's price and PriceBreakdown amounts count minor units.
 */
package via.rider.frontend.entity.proposal;

import java.io.Serializable;

/** How a proposal's prices are shown: the currency. */
public class PricingParams implements Serializable {
    private String currency;

    public String getCurrency() {
        return currency;
    }
}

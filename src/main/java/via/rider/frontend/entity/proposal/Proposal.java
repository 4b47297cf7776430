/*
 * Describes one offered ride: an id used to accept or cancel it, the kind of ride in RideInfo, the
 * total price, the pickup ETA and ride duration in minutes, and a price breakdown whose currency
 * PricingParams gives.
 */
package via.rider.frontend.entity.proposal;

import java.io.Serializable;

/** One ride offered for the rider's pickup and dropoff: price, pickup time and ride type. */
public class Proposal implements Serializable {
    /**
     * Boxed, so it is null when no id is sent. AcceptProposalRequest and CancelProposalRequest
     * take this id.
     */
    private Long proposalId;
    private RideInfo rideInfo;
    private long price;
    private int pickupEtaMinutes;
    private int durationMinutes;
    private PriceBreakdown priceBreakdown;
    private PricingParams pricingParams;

    public Long getProposalId() {
        return proposalId;
    }

    public RideInfo getRideInfo() {
        return rideInfo;
    }

    /** The price in minor units of the pricing currency. */
    public long getPrice() {
        return price;
    }

    public int getPickupEtaMinutes() {
        return pickupEtaMinutes;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public PriceBreakdown getPriceBreakdown() {
        return priceBreakdown;
    }

    public PricingParams getPricingParams() {
        return pricingParams;
    }
}

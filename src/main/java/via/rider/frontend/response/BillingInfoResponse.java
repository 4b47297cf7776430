/*
 * Holds the one list of card number prefixes read from the JSON answer.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** Billing details for sign-up: the card number prefixes of commuter-benefit cards. */
public class BillingInfoResponse {
    /**
     * Named explicitly, because Jackson would otherwise derive a different property name from the
     * getter getCBBins.
     */
    @JsonProperty("cbBins")
    private ArrayList<String> cbBins;

    public List<String> getCBBins() {
        return cbBins;
    }
}

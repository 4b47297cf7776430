/*
 * Typed form of GoogleGeocodeRequest's answer. The base request fills status and results from
 * JSON, and getAddressEntity turns the first result into an AddressEntity.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import via.rider.frontend.entity.geocode.GeocodeResult;
import via.rider.frontend.entity.geocode.GeocodeStatus;
import via.rider.model.AddressEntity;

/** A reverse geocode answer: its status and results, the first of which is the address. */
public class GeocodeResponse {
    private GeocodeStatus status;
    private List<GeocodeResult> results;

    public GeocodeStatus getStatus() {
        return status;
    }

    public List<GeocodeResult> getResults() {
        return results;
    }

    /**
     * Ignored by Jackson, so the derived address is neither expected in the JSON nor written out
     * with the object.
     */
    @JsonIgnore
    public AddressEntity getAddressEntity() {
        // Returns null for a missing or empty result list. Otherwise only the first result's
        // formatted address is used, so three results give one address.
        return results == null || results.isEmpty() ? null : new AddressEntity(results.get(0).getFormattedAddress());
    }
}

/*
 * Maps one geocode result, reading formatted_address and address_components from JSON into fields,
 * with each component becoming an AddressComponent. It can be built empty for Jackson or with both
 * values directly.
 */
package via.rider.frontend.entity.geocode;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** One result of a geocode answer. */
public class GeocodeResult {
    @JsonProperty("formatted_address")
    private String formattedAddress;
    /**
     * May be null when the JSON lacks the key; check before iterating.
     */
    @JsonProperty("address_components")
    private List<AddressComponent> addressComponents;

    public GeocodeResult() {
    }

    public GeocodeResult(String formattedAddress, List<AddressComponent> addressComponents) {
        this.formattedAddress = formattedAddress;
        this.addressComponents = addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}

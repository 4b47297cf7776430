/*
 * Wraps the AddressEntity for one lookup, either taken from a geocode response or built from a
 * plain address string such as a default label.
 */
package via.rider.util.geocode;

import via.rider.frontend.response.GeocodeResponse;
import via.rider.model.AddressEntity;

public class AddressResult {
    private AddressEntity addressEntity;

    public AddressResult(String addressStr) {
        addressEntity = new AddressEntity(addressStr);
    }

    public AddressResult(GeocodeResponse res) {
        addressEntity = res.getAddressEntity();
    }


    public AddressEntity getAddressEntity() {
        return addressEntity;
    }
}

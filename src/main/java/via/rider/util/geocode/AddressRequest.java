/*
 * Pairs a location to geocode with the address role it is for, stamping it with the wall-clock
 * time of creation so that responses for older requests can be told apart from newer ones.
 */
package via.rider.util.geocode;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.entity.location.LocationPoint;
import via.rider.model.AddressType;

public class AddressRequest {
    private LocationPoint query;
    private AddressType addressType;
    private long timestamp;

    /**
     * Both public constructors chain here, so every request is timestamped when built, not when
     * sent.
     */
    private AddressRequest() {
        timestamp = System.currentTimeMillis();
    }

    public AddressRequest(LatLng loc, AddressType addressType) {
        this();

        query = LocationPoint.fromGoogle(loc);

        this.addressType = addressType;
    }

    public AddressRequest(LocationPoint query, AddressType addressType) {
        this();

        this.query = query;
        this.addressType = addressType;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public String getQuery() {
        return query.toQuery();
    }

    public Long getTimestamp() {
        return timestamp;
    }
}

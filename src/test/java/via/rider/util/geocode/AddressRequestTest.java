package via.rider.util.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import via.rider.model.AddressType;

public class AddressRequestTest {
    @Test
    public void requestQueriesItsPointAndIsStamped() {
        long before = System.currentTimeMillis();
        AddressRequest request = new AddressRequest(new LatLng(47.5, 8.25), AddressType.DROPOFF);
        assertEquals(AddressType.DROPOFF, request.getAddressType());
        assertEquals("47.500000,8.250000", request.getQuery());
        assertTrue(request.getTimestamp() >= before && request.getTimestamp() <= System.currentTimeMillis());
    }

    @Test
    public void placeholderResultWrapsItsText() {
        assertEquals("Bahnhofstrasse 1", new AddressResult("Bahnhofstrasse 1").getAddressEntity().getFullAddress());
    }
}

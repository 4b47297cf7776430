package via.rider.util.geocode.finder.google;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import via.rider.frontend.entity.geocode.GeocodeStatus;

@RunWith(RobolectricTestRunner.class)
public class GoogleGeocodeErrorsTest {
    @Test
    public void statusNamesTheFailureAndNullIsUnknown() {
        assertEquals("Google Geocode Failed with REQUEST_DENIED",
                GoogleGeocodeErrors.toGeocodeException(GeocodeStatus.REQUEST_DENIED).getMessage());
        assertEquals("Google Geocode Failed with UNKNOWN_ERROR",
                GoogleGeocodeErrors.toGeocodeException(null).getMessage());
    }
}

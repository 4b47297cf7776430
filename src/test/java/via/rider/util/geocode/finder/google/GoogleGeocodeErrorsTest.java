/*
 * Checks, under Robolectric, that GoogleGeocodeErrors.toGeocodeException turns a null status into
 * an exception whose message names UNKNOWN_ERROR.
 */
package via.rider.util.geocode.finder.google;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GoogleGeocodeErrorsTest {
    @Test
    public void aMissingStatusIsUnknown() {
        assertEquals("Google Geocode Failed with UNKNOWN_ERROR",
                GoogleGeocodeErrors.toGeocodeException(null).getMessage());
    }
}

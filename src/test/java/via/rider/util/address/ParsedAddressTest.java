/*
 * Feeds a geocoder result for an address in Zürich to ParsedAddress and checks which component
 * fills each field, chosen by the component's types.
 */
package via.rider.util.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import via.rider.frontend.entity.geocode.AddressComponent;
import via.rider.frontend.entity.geocode.GeocodeResult;

@RunWith(RobolectricTestRunner.class)
public class ParsedAddressTest {
    private static AddressComponent component(String longName, String shortName, String... types) {
        return new AddressComponent(longName, shortName, Arrays.asList(types));
    }

    /**
     * Returns a fresh mutable list on each call, so a test can remove components without affecting
     * other tests; index 2 is the locality.
     */
    private static List<AddressComponent> zurich() {
        return new ArrayList<>(Arrays.asList(
                component("10", "10", "street_number"),
                component("Main Street", "Main St", "route"),
                component("Zürich", "Zürich", "locality", "political"),
                component("Zurich", "ZH", "administrative_area_level_1", "political"),
                component("Switzerland", "CH", "country", "political"),
                component("Kreis 1", "K1", "sublocality_level_2", "sublocality")));
    }

    @Test
    public void componentsFillTheirFieldsWithCountryAsShortName() {
        // The region takes the long name while the country code takes the short one. The one
        // sublocality_level_2 component fills both sublocality fields, and a missing premise is an
        // empty string. isCountry is true if any given code matches and false when given none.
        ParsedAddress address = new ParsedAddress(new GeocodeResult("", zurich()));
        assertEquals("10", address.streetNumber);
        assertEquals("Main Street", address.route);
        assertEquals("Zurich", address.adminArea);
        assertEquals("CH", address.countryCode);
        assertEquals("Kreis 1", address.sublocalityLevel2);
        assertEquals("Kreis 1", address.sublocality);
        assertEquals("", address.premise);
        assertTrue(address.isCountry(AddressFormatter.CountryCode.GERMANY, AddressFormatter.CountryCode.SWITZERLAND));
        assertFalse(address.isCountry());
    }

    @Test
    public void localityFallsBackToRegion() {
        List<AddressComponent> components = zurich();
        // With the locality present, its long name wins; once it is removed, the administrative
        // area's long name is used.
        assertEquals("Zürich", new ParsedAddress(new GeocodeResult("", components)).getLocalityOrRegion());
        components.remove(2);
        assertEquals("Zurich", new ParsedAddress(new GeocodeResult("", components)).getLocalityOrRegion());
    }
}

/*
 * Flattens a geocode result into one string field per address part by matching each component's
 * type tags against a fixed set of names. Fields start as empty strings and keep that value when
 * no component carries their tag, so callers can test them with TextUtils.isEmpty instead of null
 * checks. getLocalityOrRegion and isCountry only read the fields the constructor filled.
 */
package via.rider.util.address;

import android.text.TextUtils;

import via.rider.frontend.entity.geocode.AddressComponent;
import via.rider.frontend.entity.geocode.GeocodeResult;

public class ParsedAddress {
    public String streetNumber = "";
    public String route = "";
    public String locality = "";
    public String adminArea = "";
    public String subpremise = "";
    public String premise = "";
    public String countryCode = "";
    public String sublocalityLevel4 = "";
    public String sublocality = "";
    public String sublocalityLevel3 = "";
    public String sublocalityLevel2 = "";

    /**
     * Every type of every component is tested. A component tagged with several known types fills
     * each matching field, and a later component overwrites an earlier one with the same tag.
     * Unknown tags such as political are ignored.
     */
    public ParsedAddress(GeocodeResult result) {
        for (AddressComponent comp: result.getAddressComponents()) {
            for (String type: comp.getTypes()) {
                if ("street_number".contentEquals(type)) {
                    streetNumber = comp.getLongName();
                } else if ("route".contentEquals(type)) {
                    route = comp.getLongName();
                } else if ("locality".contentEquals(type)) {
                    locality = comp.getLongName();
                } else if ("administrative_area_level_1".contentEquals(type)) {
                    adminArea = comp.getLongName();
                } else if ("subpremise".contentEquals(type)) {
                    subpremise = comp.getLongName();
                } else if ("country".contentEquals(type)) {
                    // Only the country takes the short name; every other field takes the long
                    // name, so countryCode holds the abbreviated form that isCountry compares
                    // against.
                    countryCode = comp.getShortName();
                } else if ("sublocality_level_4".contentEquals(type)) {
                    sublocalityLevel4 = comp.getLongName();
                } else if ("sublocality_level_3".contentEquals(type)) {
                    sublocalityLevel3 = comp.getLongName();
                } else if ("sublocality_level_2".contentEquals(type)) {
                    sublocalityLevel2 = comp.getLongName();
                } else if ("sublocality".contentEquals(type)) {
                    sublocality = comp.getLongName();
                } else if ("premise".contentEquals(type)) {
                    premise = comp.getLongName();
                }
            }
        }
    }

    public String getLocalityOrRegion() {
        // TextUtils.isEmpty treats null and empty alike, so a result with no locality falls back
        // to the first-level administrative area, which may itself be empty.
        if (TextUtils.isEmpty(locality)) {
            return adminArea;
        } else {
            return locality;
        }
    }

    /**
     * Exact, case-sensitive match against any of the given codes; called with no codes it returns
     * false.
     */
    boolean isCountry(AddressFormatter.CountryCode... countryCodes) {
        for (AddressFormatter.CountryCode code: countryCodes) {
            if (code.getCode().contentEquals(countryCode)) {
                return true;
            }
        }

        return false;
    }
}

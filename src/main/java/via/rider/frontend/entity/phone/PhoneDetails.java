/*
 * Carries one phone number in three forms: the ISO country code, the full E.164 number and the
 * country's dial code. The no-argument constructor leaves all three null; the other sets them in
 * code.
 */
package via.rider.frontend.entity.phone;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A phone number with its country: ISO code, full E.164 number and dial code. */
public class PhoneDetails implements Serializable {
    @JsonProperty("isoCountryCode")
    private String isoCountryCode;
    private String e164Format;
    private String countryPhoneCode;

    public PhoneDetails() {
    }

    public PhoneDetails(String isoCountryCode, String e164Format, String countryPhoneCode) {
        this.isoCountryCode = isoCountryCode;
        this.e164Format = e164Format;
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getE164Format() {
        return e164Format;
    }

    /**
     * Pins the JSON name to isoCountryCode, because the getter name getISOCountryCode would
     * otherwise give a different property name than the field.
     */
    @JsonProperty("isoCountryCode")
    public String getISOCountryCode() {
        return isoCountryCode;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }
}

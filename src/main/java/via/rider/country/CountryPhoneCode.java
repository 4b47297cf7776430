/*
 * Holds an ISO code, a display name and a dial code, all set once in the constructor and never
 * changed. Being Serializable, instances can be passed as Serializable extras.
 */
package via.rider.country;

import java.io.Serializable;

import zurich.pikmi.R;

/** A country and its dial code, as the sign-up and phone screens pick it. */
public class CountryPhoneCode implements Serializable {
    private final String iso;
    private final String name;
    private final String phoneCode;

    public CountryPhoneCode(String iso, String name, String phoneCode) {
        this.iso = iso;
        this.name = name;
        this.phoneCode = phoneCode;
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    /** The dial code with its plus, e.g. "+1". */
    public String getPhoneCode() {
        return phoneCode;
    }

    /** As the country list shows it: "Israel (+972)". */
    @Override
    public String toString() {
        return name + " (" + phoneCode + ")";
    }

    /** The flag shown beside the code; only the US and Israel have one, others none (0). */
    public int getFlagResId() {
        // Compares the ISO code case-sensitively, so "us" gets 0, and callers must treat 0 as no
        // flag to show.
        return "US".equals(iso) ? R.mipmap.us_flag : "IL".equals(iso) ? R.mipmap.il_flag : 0;
    }
}

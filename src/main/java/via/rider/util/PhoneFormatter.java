/*
 * Wraps libphonenumber's shared PhoneNumberUtil to list countries with dial codes, pick a default
 * country, and clean or format numbers. Every country lookup ends in getCountryByIso, which builds
 * a CountryPhoneCode from the upper-cased region, its display name in the device language and "+"
 * plus its dial code. getCountryByPhoneCode and getDefaultCountry fall back step by step rather
 * than failing, and format falls back to the normalized digits.
 */
package via.rider.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import via.rider.country.CountryPhoneCode;

/** Phone numbers and country dial codes (libphonenumber). */
public class PhoneFormatter {
    private static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();

    /** Every country with its dial code, sorted by name. */
    public static List<CountryPhoneCode> getCountries(Context context) {
        List<CountryPhoneCode> countries = new ArrayList<>();
        for (String iso : UTIL.getSupportedRegions()) {
            countries.add(getCountryByIso(context, iso));
        }
        // Sorted by display name, which follows the device language, so the order can differ
        // between locales.
        Collections.sort(countries, (a, b) -> a.getName().compareTo(b.getName()));
        return countries;
    }

    /** The SIM's country, else the locale's, else the US. */
    public static CountryPhoneCode getDefaultCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony != null ? telephony.getSimCountryIso() : null;
        // A dial code of 0 means libphonenumber does not know the region, so an unknown SIM
        // country is treated like a missing one.
        if (TextUtils.isEmpty(iso) || UTIL.getCountryCodeForRegion(iso.toUpperCase(Locale.US)) == 0) {
            iso = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(iso) || UTIL.getCountryCodeForRegion(iso.toUpperCase(Locale.US)) == 0) {
            // The last resort, so the returned country always has a known dial code.
            iso = "US";
        }
        return getCountryByIso(context, iso);
    }

    public static CountryPhoneCode getCountryByIso(Context context, String iso) {
        String region = iso.toUpperCase(Locale.US);
        return new CountryPhoneCode(region, new Locale("", region).getDisplayCountry(),
                "+" + UTIL.getCountryCodeForRegion(region));
    }

    /** The main country of a dial code such as "+1"; the default country for an unknown code. */
    public static CountryPhoneCode getCountryByPhoneCode(Context context, String phoneCode) {
        try {
            // "+44" is parsed to 44 and its main region; a code with no region, or a
            // non-geographic one, falls to the default country.
            String region = UTIL.getRegionCodeForCountryCode(Integer.parseInt(phoneCode.replace("+", "")));
            if (!PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) && !"ZZ".equals(region)) {
                return getCountryByIso(context, region);
            }
        } catch (NumberFormatException e) {
            // falls through to the default country
        }
        return getDefaultCountry(context);
    }

    /** Drops everything but the digits and a leading plus: "+1212 555-0100" gives "+12125550100". */
    public static String normalize(String phoneNumber) {
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        // The plus is kept only when the trimmed input starts with it; plus signs elsewhere are
        // dropped with the other non-digits.
        return phoneNumber.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** The number in E.164 form; a number libphonenumber cannot read is only normalized. */
    public static String format(String phoneNumber) {
        String normalized = normalize(phoneNumber);
        try {
            // With no default region the parser needs the international form, so a plus is added:
            // "12125550100" is parsed as "+12125550100".
            return UTIL.format(UTIL.parse(normalized.startsWith("+") ? normalized : "+" + normalized, null),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return normalized;
        }
    }
}

/*
 * Writes prices and currencies as fixed strings for payment processors, independent of the device
 * locale.
 */
package via.rider.util;

import java.util.Currency;
import java.util.Locale;

/** Money as the payment processors want it written. */
public class MoneyUtils {

    /** A price with two decimals and a dot, whatever the device locale: 12.5 → "12.50". */
    public static String format(double price) {
        // Locale.US keeps a dot even where the device uses a comma; 3.456 rounds to "3.46".
        return String.format(Locale.US, "%.2f", price);
    }

    /** The currency's ISO 4217 code. */
    public static String format(Currency currency) {
        return currency.getCurrencyCode();
    }
}

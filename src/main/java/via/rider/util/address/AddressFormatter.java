/*
 * Holds the countries that address formatting tells apart, each enum constant paired with the
 * two-letter ISO code that getCode returns.
 */
package via.rider.util.address;

/** Formats addresses per country. */
public class AddressFormatter {
    /** Countries whose addresses are told apart by their ISO code. */
    public enum CountryCode {
        SWITZERLAND("CH"),
        GERMANY("DE"),
        UNITED_STATES("US");

        private final String code;

        CountryCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}

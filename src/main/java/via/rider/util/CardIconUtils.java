/*
 * Holds the icon kinds a payment method can be drawn with, as a nested enum of constants.
 */
package via.rider.util;

/** Card icon kinds. */
public class CardIconUtils {

    /** Which icon a payment method shows. */
    public enum CardIconType {
        DEFAULT, GENERIC, GPAY, PAYPAL, OPAL_PAY, CASH, VOUCHER, VENMO, APPLE_PAY, OPAL_CONNECT,
        GENERIC_WALLET, SEPA, NRCC, CORPORATE, CB, AMEX, DISCOVER, MASTER_CARD, VISA, JCB
    }
}

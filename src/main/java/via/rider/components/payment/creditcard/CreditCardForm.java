/*
 * Holds the card details as entered. The number is wrapped in CardNumber, so its digits and last
 * four are derived on each call, and the expiry text is handed to ExpiryInfo once, at
 * construction.
 */
package via.rider.components.payment.creditcard;

import via.rider.form.card.ExpiryInfo;

/** The card the rider entered: number, expiry ("MM/YY"), CVV and postal code. */
public class CreditCardForm {

    /** The card number as entered, and its digits. */
    public static class CardNumber {
        private final String value;

        /**
         * Package-private, so outside this package a CardNumber can only come from
         * CreditCardForm's constructor.
         */
        CardNumber(String value) {
            this.value = value;
        }

        /** As entered. */
        public String getValue() {
            return value;
        }

        /** Only the digits. */
        public String getNumber() {
            // Removes every non-digit, e.g. "12 34-56" gives "123456"; a null value throws here.
            return value.replaceAll("\\D", "");
        }

        public String getLastFourDigits() {
            String number = getNumber();
            // Math.max keeps the start at 0 for short numbers: "123" gives "123", while "123456"
            // gives "3456".
            return number.substring(Math.max(0, number.length() - 4));
        }
    }

    private final CardNumber cardNumber;
    private final ExpiryInfo expiration;
    private final CharSequence cvv;
    private final CharSequence postalCode;

    public CreditCardForm(String cardNumber, String expiration, CharSequence cvv, CharSequence postalCode) {
        this.cardNumber = new CardNumber(cardNumber);
        this.expiration = new ExpiryInfo(expiration);
        this.cvv = cvv;
        this.postalCode = postalCode;
    }

    public CardNumber getCardNumber() {
        return cardNumber;
    }

    public ExpiryInfo getExpiration() {
        return expiration;
    }

    public CharSequence getCvv() {
        return cvv;
    }

    public CharSequence getPostalCode() {
        return postalCode;
    }
}

/*
 * Holds a card's number, security code, expiry month and expiry year, each already encrypted, as
 * immutable strings. Jackson's field-visibility setting lets it write all four private fields,
 * though only the number has a getter.
 */
package via.rider.frontend.entity.card;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/** A card whose fields the payment processor's key has encrypted. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class EncryptedCreditCard {
    private final String encryptedNumber;
    private final String encryptedSecurityCode;
    private final String encryptedExpiryMonth;
    private final String encryptedExpiryYear;

    /**
     * Stores the arguments as given; nothing here encrypts or checks them, so callers must pass
     * ciphertext.
     */
    public EncryptedCreditCard(String encryptedNumber, String encryptedSecurityCode,
                               String encryptedExpiryMonth, String encryptedExpiryYear) {
        this.encryptedNumber = encryptedNumber;
        this.encryptedSecurityCode = encryptedSecurityCode;
        this.encryptedExpiryMonth = encryptedExpiryMonth;
        this.encryptedExpiryYear = encryptedExpiryYear;
    }

    public String getEncryptedNumber() {
        return encryptedNumber;
    }
}

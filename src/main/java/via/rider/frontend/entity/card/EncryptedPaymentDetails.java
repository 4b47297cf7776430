/*
 * Bundles an encrypted card with the visible details of a card, both final and fixed at
 * construction. The field-visibility annotation lets Jackson write both fields, though only the
 * encrypted card has a getter.
 */
package via.rider.frontend.entity.card;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/** An encrypted card with the details of the card it replaces, if any. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class EncryptedPaymentDetails {
    private final EncryptedCreditCard encryptedCreditCard;
    private final ViewableCardDetails viewableCardDetails;

    /**
     * Either argument may be null; nothing here checks them.
     */
    public EncryptedPaymentDetails(EncryptedCreditCard encryptedCreditCard, ViewableCardDetails viewableCardDetails) {
        this.encryptedCreditCard = encryptedCreditCard;
        this.viewableCardDetails = viewableCardDetails;
    }

    public EncryptedCreditCard getEncryptedCreditCard() {
        return encryptedCreditCard;
    }
}

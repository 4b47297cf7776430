/*
 * Pairs a card number as typed with the part of the card that may be shown; the constructor sets
 * only the number.
 */
package via.rider.frontend.entity.card;

import java.io.Serializable;

/** A card as entered, with the part of it that may be shown. */
public class CreditCardDetails implements Serializable {
    private String cardNumber;
    /**
     * Nothing in this class assigns it, so it stays null unless something outside the class sets
     * it.
     */
    private ViewableCardDetails viewableCardDetails;

    public CreditCardDetails(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public ViewableCardDetails getViewableCardDetails() {
        return viewableCardDetails;
    }
}

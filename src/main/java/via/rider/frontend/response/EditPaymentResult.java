/*
 * Holds what the backend returns after a payment method is saved: a message and the stored card.
 * Either one reads null when the answer omits it.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.card.ViewableCardDetails;

/** The backend's answer to a saved payment method: the card as stored. */
public class EditPaymentResult implements Serializable {
    private String message;
    private ViewableCardDetails creditCard;

    public String getMessage() {
        return message;
    }

    public ViewableCardDetails getCreditCard() {
        return creditCard;
    }
}

package via.rider.frontend.entity.card;

import java.io.Serializable;

/** A card as entered, with the part of it that may be shown. */
public class CreditCardDetails implements Serializable {
    private ViewableCardDetails viewableCardDetails;

    public ViewableCardDetails getViewableCardDetails() {
        return viewableCardDetails;
    }
}

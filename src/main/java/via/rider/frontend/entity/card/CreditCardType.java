/*
 * Lists card brands, each tied to the string resource that names it on screen, which getCardNameId
 * hands back.
 */
package via.rider.frontend.entity.card;

import zurich.pikmi.R;

/** A card brand, with its display name. */
public enum CreditCardType {
    AMEX(R.string.card_amex),
    DISCOVER(R.string.card_discover),
    MASTER_CARD(R.string.card_master),
    VISA(R.string.card_visa),
    JCB(R.string.card_jcb),
    OTHER(R.string.card_other);

    /**
     * A resource id from R, not text; resolve it through Android resources to show the name.
     */
    private final int cardNameId;

    CreditCardType(int cardNameId) {
        this.cardNameId = cardNameId;
    }

    public int getCardNameId() {
        return cardNameId;
    }
}

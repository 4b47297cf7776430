package via.rider.frontend.entity.card;

import java.io.Serializable;

/** The part of a card that may be shown: last digits, billing zip, commuter-benefit flag. */
public class ViewableCardDetails implements Serializable {
    private String lastFourDigits;
    private String billingZip;
    private boolean commuterBenefit;

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public boolean isCommuterBenefit() {
        return commuterBenefit;
    }
}

/*
 * Describes what can be shown of a saved card: brand, last four digits, billing zip, name and
 * flags for corporate-only, commuter benefit and default. It has getters only and nothing in the
 * class sets the fields.
 */
package via.rider.frontend.entity.card;

import java.io.Serializable;

/** What may be shown of a saved card. */
public class ViewableCardDetails implements Serializable {
    /**
     * May be null when no brand was set; check it before calling getCardNameId.
     */
    private CreditCardType creditCardType;
    private String lastFourDigits;
    private String billingZip;
    private String ccName;
    private boolean corporateOnly;
    private boolean commuterBenefit;
    /**
     * Primitive boolean, so it reads false whenever no value was set.
     */
    private boolean isDefault;

    public CreditCardType getCreditCardType() {
        return creditCardType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public String getCCName() {
        return ccName;
    }

    public boolean isCorporateOnly() {
        return corporateOnly;
    }

    public boolean isCommuterBenefit() {
        return commuterBenefit;
    }

    public boolean isDefault() {
        return isDefault;
    }
}

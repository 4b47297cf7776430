/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class CardBuilder {

    /**
     * The setters discard their values, unlike Braintree's CardBuilder, which keeps them.
     */
    public CardBuilder cardNumber(String number) {
        return this;
    }

    public CardBuilder expirationMonth(String expirationMonth) {
        return this;
    }

    public CardBuilder expirationYear(String expirationYear) {
        return this;
    }

    public CardBuilder cvv(String cvv) {
        return this;
    }

    public CardBuilder postalCode(String postalCode) {
        return this;
    }
}

/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class CardBuilder {

    public CardBuilder c(String number) {
        return this;
    }

    public CardBuilder f(String expirationMonth) {
        return this;
    }

    public CardBuilder g(String expirationYear) {
        return this;
    }

    public CardBuilder e(String cvv) {
        return this;
    }

    public CardBuilder h(String postalCode) {
        return this;
    }
}

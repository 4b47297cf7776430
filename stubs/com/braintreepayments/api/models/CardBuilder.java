/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class CardBuilder {
    private String number;
    private String expirationMonth;
    private String expirationYear;
    private String cvv;
    private String postalCode;

    public CardBuilder c(String number) {
        this.number = number;
        return this;
    }

    public CardBuilder f(String expirationMonth) {
        this.expirationMonth = expirationMonth;
        return this;
    }

    public CardBuilder g(String expirationYear) {
        this.expirationYear = expirationYear;
        return this;
    }

    public CardBuilder e(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public CardBuilder h(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }
}

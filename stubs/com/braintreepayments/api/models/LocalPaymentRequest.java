/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class LocalPaymentRequest {

    public LocalPaymentRequest e(String paymentType) {
        return this;
    }

    public LocalPaymentRequest a(String amount) {
        return this;
    }

    public LocalPaymentRequest c(String currencyCode) {
        return this;
    }
}

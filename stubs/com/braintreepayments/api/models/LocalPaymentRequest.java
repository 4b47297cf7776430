/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class LocalPaymentRequest {

    /**
     * The setters store nothing, unlike Braintree's request, which keeps each value.
     */
    public LocalPaymentRequest paymentType(String paymentType) {
        return this;
    }

    public LocalPaymentRequest amount(String amount) {
        return this;
    }

    public LocalPaymentRequest currencyCode(String currencyCode) {
        return this;
    }
}

/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class ThreeDSecureRequest {
    private String nonce;

    /**
     * Ignored, as is amount, while Braintree's request keeps both.
     */
    public ThreeDSecureRequest versionRequested(String versionRequested) {
        return this;
    }

    public ThreeDSecureRequest nonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public ThreeDSecureRequest amount(String amount) {
        return this;
    }

    public String getNonce() {
        return nonce;
    }
}

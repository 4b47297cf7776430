/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

public class ThreeDSecureRequest {
    private String nonce;

    public ThreeDSecureRequest d(String versionRequested) {
        return this;
    }

    public ThreeDSecureRequest c(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public ThreeDSecureRequest a(String amount) {
        return this;
    }

    public String getNonce() {
        return nonce;
    }
}

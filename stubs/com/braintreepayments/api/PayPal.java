/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

import java.util.UUID;

public class PayPal {
    public static void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
        // Skips the PayPal approval and answers a nonce at once.
        fragment.answer("tokenpp_" + UUID.randomUUID());
    }
}

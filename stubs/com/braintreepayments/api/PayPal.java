/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

import java.util.UUID;

public class PayPal {
    /** requestBillingAgreement. */
    public static void a(BraintreeFragment fragment, PayPalRequest request) {
        fragment.answer("tokenpp_" + UUID.randomUUID());
    }
}

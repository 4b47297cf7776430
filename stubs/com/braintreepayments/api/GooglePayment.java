/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.GooglePaymentRequest;

import java.util.UUID;

import standin.billing.BillingStandIns;

public class GooglePayment {
    /** isReadyToPay. */
    public static void a(BraintreeFragment fragment, BraintreeResponseListener<Boolean> listener) {
        listener.onResponse(BillingStandIns.isAccepting());
    }

    /** requestPayment. */
    public static void a(BraintreeFragment fragment, GooglePaymentRequest request) {
        fragment.answer("tokengp_" + UUID.randomUUID());
    }
}

/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.LocalPaymentRequest;

import java.util.UUID;

import standin.billing.BillingStandIns;

public class LocalPayment {
    /** startPayment: the listener gets the request back once the payment has started. */
    public static void a(BraintreeFragment fragment, LocalPaymentRequest request,
                         BraintreeResponseListener<LocalPaymentRequest> listener) {
        if (BillingStandIns.isAccepting()) {
            listener.onResponse(request);
        } else {
            fragment.answer(null);
        }
    }

    /** approvePayment. */
    public static void a(BraintreeFragment fragment, LocalPaymentRequest request) {
        fragment.answer("tokenlp_" + UUID.randomUUID());
    }
}

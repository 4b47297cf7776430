/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.LocalPaymentRequest;

import java.util.UUID;

import standin.billing.BillingStandIns;

public class LocalPayment {
    /** The listener gets the request back once the payment has started. */
    public static void startPayment(BraintreeFragment fragment, LocalPaymentRequest request,
                         BraintreeResponseListener<LocalPaymentRequest> listener) {
        if (BillingStandIns.isAccepting()) {
            listener.onResponse(request);
        } else {
            fragment.answer(null);
        }
    }

    public static void approvePayment(BraintreeFragment fragment, LocalPaymentRequest request) {
        fragment.answer("tokenlp_" + UUID.randomUUID());
    }
}

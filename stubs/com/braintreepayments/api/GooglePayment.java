/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.models.GooglePaymentRequest;

import java.util.UUID;

import standin.billing.BillingStandIns;

public class GooglePayment {
    public static void isReadyToPay(BraintreeFragment fragment, BraintreeResponseListener<Boolean> listener) {
        listener.onResponse(BillingStandIns.isAccepting());
    }

    public static void requestPayment(BraintreeFragment fragment, GooglePaymentRequest request) {
        fragment.answer("tokengp_" + UUID.randomUUID());
    }
}

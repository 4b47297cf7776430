/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * What a client fragment tells its listeners: a nonce, or an error (the SDK's PaymentMethodNonceCreatedListener and
 * BraintreeErrorListener in one).
 */
public interface BraintreeListener {
    void onPaymentMethodNonceCreated(PaymentMethodNonce nonce);

    void onError(Exception error);
}

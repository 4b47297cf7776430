/*
 * Forwards Braintree's nonce-created and error callbacks to the NonceListener set beforehand,
 * passing null as the second argument each time. setNonceListener has to be called before
 * Braintree reports anything, and replacing the listener redirects later callbacks.
 */
package via.rider.components.braintree.listeners;

import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import via.rider.listeners.payment.NonceListener;

/** Listens to a Braintree client and hands its nonce or error on to a nonce listener. */
public class DeviceDataCollector implements BraintreeListener {
    private NonceListener<? extends PaymentMethodNonce> nonceListener;

    public void setNonceListener(NonceListener<? extends PaymentMethodNonce> nonceListener) {
        this.nonceListener = nonceListener;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce nonce) {
        nonceListener.onNonceCreated(nonce, null);
    }

    @Override
    public void onError(Exception error) {
        nonceListener.onError(error, null);
    }
}

/*
 * Gets a payment nonce with optional device data, or else an exception with a request code that is
 * boxed so it can be null.
 */
package via.rider.listeners.payment;

import com.braintreepayments.api.models.PaymentMethodNonce;

/** Told the nonce a processor created for a method (with the device data, if collected), or its error. */
public interface NonceListener<T extends PaymentMethodNonce> {
    void onNonceCreated(PaymentMethodNonce nonce, String deviceData);

    void onError(Exception error, Integer requestCode);
}

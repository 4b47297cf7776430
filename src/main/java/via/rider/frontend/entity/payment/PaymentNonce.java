/*
 * Pairs a processor nonce with its payment method type, both fixed at construction; only the nonce
 * has a getter here.
 */
package via.rider.frontend.entity.payment;

/** A nonce a processor gave for a payment, with its method type. */
public class PaymentNonce {
    private final String nonce;
    private final PaymentMethodType paymentMethodType;

    public PaymentNonce(String nonce, PaymentMethodType paymentMethodType) {
        this.nonce = nonce;
        this.paymentMethodType = paymentMethodType;
    }

    public String getNonce() {
        return nonce;
    }
}

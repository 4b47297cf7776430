/*
 * Lists the payment processors a method can go through, as enum constants.
 */
package via.rider.frontend.entity.payment;

/** The processor behind a payment method. */
public enum PaymentProviderType {
    ADYEN,
    BRAINTREE,
    CREDIT_GUARD,
    GENERIC_WALLET,
    OPAL_CONNECT
}

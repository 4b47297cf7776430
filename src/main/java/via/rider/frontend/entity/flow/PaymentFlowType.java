/*
 * Names the reason for a payment-info request; adding a payment method is the only one.
 */
package via.rider.frontend.entity.flow;

/** Why the app asks the backend for payment info. */
public enum PaymentFlowType {
    ADD_PAYMENT_METHOD
}

/*
 * Says whether sign-up needs a payment method: none, or a credit card.
 */
package via.rider.frontend.entity.payment;

/** Whether sign-up must add a payment method. */
public enum BillingType {
    NONE,
    CREDIT_CARD
}

package via.rider.frontend.entity.payment;

/** A short view of a payment method. */
public class PaymentMethodSummary {
}

package via.rider.frontend.entity.payment;

/** A kind of payment method the rider may add. */
public class PaymentMethodSummary {
    private PaymentMethodType paymentMethodType;
    private String name;

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getName() {
        return name;
    }
}

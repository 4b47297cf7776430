package via.rider.model.payments;

/** The provider does not support this for the payment method. */
public class PaymentMethodNotSupportedException extends Exception {
}

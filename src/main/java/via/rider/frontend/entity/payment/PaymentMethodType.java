package via.rider.frontend.entity.payment;

/** The kind of a payment method; the backend names it in lower case. */
public enum PaymentMethodType {
    CREDIT_CARD, PAYPAL, WALLET, CASH, VOUCHER;

    /** The type a value names, or null for an unknown one. */
    public static PaymentMethodType forValue(String value) {
        for (PaymentMethodType type : values()) {
            if (type.name().equalsIgnoreCase(value))
                return type;
        }
        return null;
    }
}

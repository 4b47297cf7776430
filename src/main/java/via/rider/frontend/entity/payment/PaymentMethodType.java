/*
 * Lists the payment method kinds, each with a string resource id for its display name, and defines
 * its JSON form: written as the lower-case name and read back ignoring case.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

import zurich.pikmi.R;

/** The kind of a payment method; sent as its lower-case name. */
public enum PaymentMethodType {
    CREDIT_CARD(R.string.payment_credit_card),
    GOOGLE_PAY(R.string.payment_google_pay),
    PAYPAL(R.string.payment_paypal),
    OPAL_PAY(R.string.payment_opal_pay),
    CASH(R.string.payment_cash),
    VOUCHER(R.string.payment_voucher),
    VENMO(R.string.payment_venmo),
    APPLE_PAY(R.string.payment_apple_pay),
    WALLET(R.string.payment_wallet),
    SEPA(R.string.payment_sepa),
    NRCC(R.string.payment_nrcc);

    private final int paymentMethodName;

    PaymentMethodType(int paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public int getPaymentMethodName() {
        return paymentMethodName;
    }

    /** The type with this name (any case), or null. */
    @JsonCreator
    public static PaymentMethodType forValue(String value) {
        // Scans every constant; equalsIgnoreCase turns "PayPal" into PAYPAL, and a null or unknown
        // value falls through to null instead of throwing.
        for (PaymentMethodType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    @JsonValue
    public String toValue() {
        // Locale.US makes the lower-casing independent of device language, so GOOGLE_PAY is always
        // sent as google_pay.
        return name().toLowerCase(Locale.US);
    }
}

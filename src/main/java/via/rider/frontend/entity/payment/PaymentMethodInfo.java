/*
 * Describes a payment method to add, with its type, card details or voucher code, default flag,
 * method id, provider token and name, billing zip and commuter flag. It matches PaymentMethod's
 * add constructor, but its id is a primitive long, so it cannot be null and defaults to 0. Jackson
 * reads and writes all fields directly; only type, card and voucher have getters.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import via.rider.frontend.entity.card.CreditCardDetails;

/** A payment method to add: its type and the token the payment page gave, or a card or voucher. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentMethodInfo implements Serializable {
    private PaymentMethodType paymentMethod;
    private CreditCardDetails creditCardDetails;
    private String voucherCode;
    /**
     * With no getter and field visibility, Jackson uses the JSON key isDefault here, unlike
     * PaymentMethod, which maps its field to default.
     */
    private boolean isDefault;
    private long paymentMethodId;
    private String paymentToken;
    private String paymentProvider;
    private String billingZip;
    private boolean commuterBenefit;

    public PaymentMethodInfo() {
    }

    public PaymentMethodInfo(PaymentMethodType paymentMethod, CreditCardDetails creditCardDetails, String voucherCode,
                             boolean isDefault, long paymentMethodId, String paymentToken, String paymentProvider,
                             String billingZip, boolean commuterBenefit) {
        this.paymentMethod = paymentMethod;
        this.creditCardDetails = creditCardDetails;
        this.voucherCode = voucherCode;
        this.isDefault = isDefault;
        this.paymentMethodId = paymentMethodId;
        this.paymentToken = paymentToken;
        this.paymentProvider = paymentProvider;
        this.billingZip = billingZip;
        this.commuterBenefit = commuterBenefit;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public CreditCardDetails getCreditCardDetails() {
        return creditCardDetails;
    }

    public String getVoucherCode() {
        return voucherCode;
    }
}

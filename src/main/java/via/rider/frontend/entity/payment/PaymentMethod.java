package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import via.rider.frontend.entity.card.CreditCardDetails;

/** One of the rider's stored payment methods (or the one sign-up adds). */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentMethod implements Serializable {
    private PaymentMethodType paymentMethod;
    private CreditCardDetails creditCardDetails;
    private String voucherCode;
    private boolean isDefault;
    private Long paymentMethodId;
    private String paymentToken;
    private String paymentProvider;
    private String billingZip;
    private boolean commuterBenefit;

    public PaymentMethod() {
    }

    public PaymentMethod(PaymentMethodType paymentMethod, CreditCardDetails creditCardDetails, String voucherCode,
                         boolean isDefault, Long paymentMethodId, String paymentToken, String paymentProvider,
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

    public CreditCardDetails getCreditCardDetails() {
        return creditCardDetails;
    }

    public String getVoucherCode() {
        return voucherCode;
    }
}

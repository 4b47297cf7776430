/*
 * Describes a payment method in two forms: as the server lists it for the account, with name,
 * email, provider type, viewable card details and flags, or as the client builds it to add one,
 * with card details, voucher code, token, provider name, billing zip and commuter flag. Jackson
 * reads and writes the private fields directly and maps the JSON keys default and generic onto
 * isDefault and genericPaymentMethod.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.card.CreditCardDetails;
import via.rider.frontend.entity.card.ViewableCardDetails;

/** A payment method saved on the rider's account (or the one sign-up adds). */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentMethod implements Serializable {
    /**
     * Boxed Long, so it may be null, which the add constructor allows.
     */
    private Long id;
    private String name;
    private String email;
    /**
     * Written by PaymentMethodType as its lower-case name, so CREDIT_CARD goes out as credit_card.
     */
    private PaymentMethodType paymentMethod;
    private PaymentProviderType paymentProviderType;
    private ViewableCardDetails viewableCardDetails;
    @JsonProperty("default")
    private boolean isDefault;
    @JsonProperty("generic")
    private boolean genericPaymentMethod;
    private CreditCardDetails creditCardDetails;
    private String voucherCode;
    private String paymentToken;
    /**
     * A provider name as a free string, separate from paymentProviderType, which the add
     * constructor does not set.
     */
    private String paymentProvider;
    /**
     * billingZip and commuterBenefit have no getters; they reach JSON only through field
     * visibility.
     */
    private String billingZip;
    private boolean commuterBenefit;

    public PaymentMethod() {
    }

    /** A method sign-up adds: its type and the token (nonce, card deal, encrypted card) its provider made. */
    public PaymentMethod(PaymentMethodType paymentMethod, CreditCardDetails creditCardDetails, String voucherCode,
                         boolean isDefault, Long paymentMethodId, String paymentToken, String paymentProvider,
                         String billingZip, boolean commuterBenefit) {
        // The add constructor leaves name, email, paymentProviderType, viewableCardDetails and
        // genericPaymentMethod at null or false.
        this.paymentMethod = paymentMethod;
        this.creditCardDetails = creditCardDetails;
        this.voucherCode = voucherCode;
        this.isDefault = isDefault;
        this.id = paymentMethodId;
        this.paymentToken = paymentToken;
        this.paymentProvider = paymentProvider;
        this.billingZip = billingZip;
        this.commuterBenefit = commuterBenefit;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentProviderType getPaymentProviderType() {
        return paymentProviderType;
    }

    public ViewableCardDetails getViewableCardDetails() {
        return viewableCardDetails;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isGenericPaymentMethod() {
        return genericPaymentMethod;
    }

    public CreditCardDetails getCreditCardDetails() {
        return creditCardDetails;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }
}

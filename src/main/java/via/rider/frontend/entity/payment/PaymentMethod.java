package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.card.ViewableCardDetails;

/** A payment method saved on the rider's account. */
public class PaymentMethod implements Serializable {
    private Long id;
    private String name;
    private PaymentMethodType paymentMethod;
    private PaymentProviderType paymentProviderType;
    private ViewableCardDetails viewableCardDetails;
    @JsonProperty("default")
    private boolean isDefault;
    @JsonProperty("generic")
    private boolean genericPaymentMethod;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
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
}

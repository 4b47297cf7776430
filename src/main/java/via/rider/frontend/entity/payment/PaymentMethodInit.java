/*
 * Holds everything needed to store a new payment method: its type and provider, what the provider
 * made of it, whether it becomes the default, a payment profile id, an edit flag and extra dynamic
 * fields. Which of encrypted details, nonce, token or visible data is filled depends on the
 * provider; the class only carries them. All fields are final and set once, and Jackson writes
 * them through field visibility even where no getter exists.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.Map;

import via.rider.frontend.entity.card.EncryptedPaymentDetails;

/**
 * A payment method ready to be stored: its type and provider, and what its provider made of it (an
 * encrypted card, a nonce, a token or visible data).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentMethodInit implements Serializable {
    private final PaymentMethodType paymentMethodType;
    private final PaymentProviderType paymentProviderType;
    private final EncryptedPaymentDetails encryptedPaymentDetails;
    /**
     * Boxed Boolean, so null is possible and distinct from false; unboxing it without a check
     * would throw.
     */
    private final Boolean isDefault;
    /**
     * Boxed Long that may be null; it has no getter and reaches JSON only through field
     * visibility.
     */
    private final Long paymentProfileId;
    private final String nonce;
    private final String token;
    private final String visibleData;
    private final boolean allowEdit;
    /**
     * Stored as passed, not copied, so later changes the caller makes to the map show here.
     */
    private final Map<String, String> dynamicFields;

    public PaymentMethodInit(PaymentMethodType paymentMethodType, PaymentProviderType paymentProviderType,
                             EncryptedPaymentDetails encryptedPaymentDetails, Boolean isDefault, Long paymentProfileId,
                             String nonce, String token, String visibleData, boolean allowEdit,
                             Map<String, String> dynamicFields) {
        this.paymentMethodType = paymentMethodType;
        this.paymentProviderType = paymentProviderType;
        this.encryptedPaymentDetails = encryptedPaymentDetails;
        this.isDefault = isDefault;
        this.paymentProfileId = paymentProfileId;
        this.nonce = nonce;
        this.token = token;
        this.visibleData = visibleData;
        this.allowEdit = allowEdit;
        this.dynamicFields = dynamicFields;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public PaymentProviderType getPaymentProviderType() {
        return paymentProviderType;
    }

    public EncryptedPaymentDetails getEncryptedPaymentDetails() {
        return encryptedPaymentDetails;
    }

    public String getNonce() {
        return nonce;
    }

    public String getToken() {
        return token;
    }

    public String getVisibleData() {
        return visibleData;
    }
}

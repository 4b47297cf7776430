/*
 * Describes one kind of payment method the rider may add: type, name, description, icon URL,
 * default and selected flags, id, provider, whether a zip is required, the server's provider name
 * and extra dynamic fields. Equality and hash use only the payment method type, so in a set or map
 * two summaries of the same type with different providers or ids count as one.
 */
package via.rider.frontend.entity.payment;

import java.util.Map;
import java.util.Objects;

/**
 * A kind of payment method the rider may add, with the provider that processes it. Two summaries
 * are equal when they are of the same payment method type.
 */
public class PaymentMethodSummary {
    private PaymentMethodType paymentMethodType;
    private String name;
    private String description;
    private String iconUrl;
    private boolean isDefault;
    private Long id;
    private boolean selected;
    private PaymentProviderType paymentProviderType;
    private boolean zipRequired;
    private String serverPaymentProviderType;
    private Map<String, String> dynamicFields;

    /**
     * Private no-argument constructor, reachable only from inside the class or by reflection.
     */
    private PaymentMethodSummary() {
    }

    public PaymentMethodSummary(PaymentMethodType paymentMethodType, String name, String description, String iconUrl,
                                boolean isDefault, Long id, boolean selected, PaymentProviderType paymentProviderType,
                                boolean zipRequired) {
        // The short form passes null for the server provider name and dynamic fields, so both
        // getters return null for summaries built this way.
        this(paymentMethodType, name, description, iconUrl, isDefault, id, selected, paymentProviderType, zipRequired,
                null, null);
    }

    public PaymentMethodSummary(PaymentMethodType paymentMethodType, String name, String description, String iconUrl,
                                boolean isDefault, Long id, boolean selected, PaymentProviderType paymentProviderType,
                                boolean zipRequired, String serverPaymentProviderType, Map<String, String> dynamicFields) {
        this.paymentMethodType = paymentMethodType;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.isDefault = isDefault;
        this.id = id;
        this.selected = selected;
        this.paymentProviderType = paymentProviderType;
        this.zipRequired = zipRequired;
        this.serverPaymentProviderType = serverPaymentProviderType;
        this.dynamicFields = dynamicFields;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getName() {
        return name;
    }

    public PaymentProviderType getPaymentProviderType() {
        return paymentProviderType;
    }

    public boolean isZipRequired() {
        return zipRequired;
    }

    public String getServerPaymentProviderType() {
        return serverPaymentProviderType;
    }

    public Map<String, String> getDynamicFields() {
        return dynamicFields;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null; enums compare exactly with ==, so a summary with a null
        // type equals only another with a null type.
        return other instanceof PaymentMethodSummary
                && paymentMethodType == ((PaymentMethodSummary) other).paymentMethodType;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null type and the enum's hash otherwise, matching equals.
        return Objects.hashCode(paymentMethodType);
    }
}

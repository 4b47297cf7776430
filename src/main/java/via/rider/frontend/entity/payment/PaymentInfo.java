/*
 * Carries what the backend returns for adding or verifying a payment method, across processors: a
 * client token, an amount and currency, a nonce, a raw JSON action, a 3-D Secure skip flag, an
 * encryption key, and a URL, session, terminal and locale. Jackson fills the private fields
 * directly because of the field-visibility setting; the class has getters only.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * What a payment processor needs to add or verify a method, as the backend gives it: Braintree's
 * client token, Adyen's encryption key and action, CreditGuard's deal URL, session and terminal, and
 * the amount (in cents) to verify with.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentInfo {
    private String clientToken;
    /**
     * Kept as the server's string; parse it before doing arithmetic. In cents, so "150" stands for
     * 1.50 of currencyName.
     */
    private String amount;
    private String currencyName;
    private String paymentType;
    private String nonce;
    /**
     * Left as a JsonNode tree, so its contents are read node by node rather than bound to a type.
     */
    private JsonNode paymentAction;
    private boolean skip3ds;
    private String clientEncryptionKey;
    private String apiUrl;
    private String paymentSession;
    private String terminalNumber;
    private String providerLocale;

    public String getClientToken() {
        return clientToken;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getNonce() {
        return nonce;
    }

    public JsonNode getPaymentAction() {
        return paymentAction;
    }

    /**
     * Reads false when the server sends no value, since the field is a primitive boolean.
     */
    public boolean shouldSkip3ds() {
        return skip3ds;
    }

    public String getClientEncryptionKey() {
        return clientEncryptionKey;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getPaymentSession() {
        return paymentSession;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getProviderLocale() {
        return providerLocale;
    }
}

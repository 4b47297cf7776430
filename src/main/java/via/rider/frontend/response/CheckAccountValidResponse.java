/*
 * Serializable holder of the account check's answer, read from JSON. Each getter returns its field
 * unchanged. Reference fields stay null when the backend omits them, and shouldVerifyPhone
 * defaults to false.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.payment.BillingType;
import via.rider.infra.frontend.entity.InfraWebVerificationState;

/** The account check's answer: which steps sign-up goes through next. */
public class CheckAccountValidResponse implements Serializable {
    private InfraWebVerificationState webViewState;
    private BillingType billingType;
    private boolean shouldVerifyPhone;
    private String aboveCreditCardText;
    private String belowCreditCardText;
    private String braintreePublicKey;

    public InfraWebVerificationState getWebViewState() {
        return webViewState;
    }

    public BillingType getBillingType() {
        return billingType;
    }

    /**
     * Jackson strips the "is" from this getter to get the property shouldVerifyPhone, which
     * matches the field name, so the JSON key binds to it.
     */
    public boolean isShouldVerifyPhone() {
        return shouldVerifyPhone;
    }

    public String getAboveCreditCardText() {
        return aboveCreditCardText;
    }

    public String getBelowCreditCardText() {
        return belowCreditCardText;
    }

    public String getBraintreePublicKey() {
        return braintreePublicKey;
    }
}

/*
 * Serializable account snapshot with getters for the profile, email-verification state, saved
 * payment methods and referral code. Only the email-verification state has a setter, so it alone
 * can be replaced after the object is built.
 */
package via.rider.frontend.entity.account;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.rider.RiderProfile;

/** The rider's account: profile, email-verification state and saved payment methods. */
public class RiderAccount implements Serializable {
    private RiderProfile riderProfile;
    private EmailVerificationState emailVerificationState;
    /**
     * Null when the field was never filled, so code that iterates it should check first.
     */
    private List<PaymentMethod> paymentMethodDetails;
    private String referralCode;

    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    public EmailVerificationState getEmailVerificationState() {
        return emailVerificationState;
    }

    public List<PaymentMethod> getPaymentMethodDetails() {
        return paymentMethodDetails;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setEmailVerificationState(EmailVerificationState emailVerificationState) {
        this.emailVerificationState = emailVerificationState;
    }
}

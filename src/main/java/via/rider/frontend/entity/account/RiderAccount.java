package via.rider.frontend.entity.account;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.rider.RiderProfile;

/** The rider's account: profile and saved payment methods. */
public class RiderAccount implements Serializable {
    private RiderProfile riderProfile;
    private List<PaymentMethod> paymentMethodDetails;
    private EmailVerificationState emailVerificationState;

    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    public List<PaymentMethod> getPaymentMethodDetails() {
        return paymentMethodDetails;
    }

    public EmailVerificationState getEmailVerificationState() {
        return emailVerificationState;
    }

    public void setEmailVerificationState(EmailVerificationState emailVerificationState) {
        this.emailVerificationState = emailVerificationState;
    }
}

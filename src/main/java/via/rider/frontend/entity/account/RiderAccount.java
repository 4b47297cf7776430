package via.rider.frontend.entity.account;

import java.io.Serializable;

/** The rider's account. */
public class RiderAccount implements Serializable {
    private EmailVerificationState emailVerificationState;

    public RiderAccount() {
    }

    public RiderAccount(EmailVerificationState emailVerificationState) {
        this.emailVerificationState = emailVerificationState;
    }

    public EmailVerificationState getEmailVerificationState() {
        return emailVerificationState;
    }
}

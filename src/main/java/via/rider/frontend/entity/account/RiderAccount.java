package via.rider.frontend.entity.account;

import java.io.Serializable;

import via.rider.frontend.entity.rider.RiderProfile;

/** A rider's account. */
public class RiderAccount implements Serializable {
    private RiderProfile riderProfile;
    private EmailVerificationState emailVerificationState;

    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    public EmailVerificationState getEmailVerificationState() {
        return emailVerificationState;
    }
}

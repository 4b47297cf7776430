/*
 * Serializable holder for a single EmailVerificationStatus. The class has only a getter, and the
 * status is null until the field is filled.
 */
package via.rider.frontend.entity.account;

import java.io.Serializable;

import via.rider.frontend.entity.verification.EmailVerificationStatus;

/** The verification state of the rider's email. */
public class EmailVerificationState implements Serializable {
    private EmailVerificationStatus state;

    public EmailVerificationStatus getState() {
        return state;
    }
}

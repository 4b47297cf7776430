package via.rider.frontend.entity.verification;

import java.io.Serializable;

/** The verification state of the rider's email address. */
public class EmailVerificationState implements Serializable {
    private EmailVerificationStatus state;

    public EmailVerificationStatus getState() {
        return state;
    }
}

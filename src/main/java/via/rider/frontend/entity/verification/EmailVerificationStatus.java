package via.rider.frontend.entity.verification;

/** Whether the rider's email is verified. */
public enum EmailVerificationStatus {
    VERIFIED,
    NOT_VERIFIED
}

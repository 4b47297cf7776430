/*
 * The two states of the rider's email address.
 */
package via.rider.frontend.entity.verification;

/** Whether the rider's email address is verified. */
public enum EmailVerificationStatus {
    NOT_VERIFIED,
    VERIFIED
}

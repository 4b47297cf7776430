/*
 * Chooses whether the code comes by text message or by phone call.
 */
package via.rider.frontend.entity.verification;

/** How the verification code reaches the rider. */
public enum VerificationChannel {
    SMS,
    CALL
}

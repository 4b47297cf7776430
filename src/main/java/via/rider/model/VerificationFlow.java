/*
 * Names the three situations in which phone verification can be started.
 */
package via.rider.model;

/** Why the phone is being verified. */
public enum VerificationFlow {
    CREATE_PROFILE,
    EDIT_PROFILE,
    PHONE_NUMBER_SCREEN
}

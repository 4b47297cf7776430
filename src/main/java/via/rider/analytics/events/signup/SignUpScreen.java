/*
 * Only holds the LoginOrigin enum, whose constant names are what its events print.
 */
package via.rider.analytics.events.signup;

/** The sign-up screen, for analytics. */
public class SignUpScreen {

    /** Where the rider came to sign-up or login from. */
    public enum LoginOrigin {
        Unavailable,
        SignUp,
        SmsVerification
    }
}

/*
 * Holds a single EmailVerificationState read from the answer's emailVerificationState field; it is
 * null if the answer omits it.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.account.EmailVerificationState;

/** The email verification state after the mail was sent again. */
public class ResendVerificationEmailResponse {
    private EmailVerificationState emailVerificationState;

    public EmailVerificationState getEmailVerificationState() {
        return emailVerificationState;
    }
}

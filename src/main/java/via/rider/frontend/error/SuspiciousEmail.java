/*
 * Only a distinct type over APIError, so sign-up can catch it by class and let the rider confirm.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/** Sign-up with an email the backend doubts; the rider may confirm it. */
public class SuspiciousEmail extends APIError {
    public SuspiciousEmail(String message) {
        super(message);
    }
}

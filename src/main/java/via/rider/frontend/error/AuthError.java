/*
 * Adds only a distinct type to APIError, so rejected credentials can be caught by class.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/** The backend did not accept the request's credentials. */
public class AuthError extends APIError {
    public AuthError(String message) {
        super(message);
    }
}

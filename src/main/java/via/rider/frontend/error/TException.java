/*
 * Distinguishes transport failures by type alone over APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/** The backend failed in transport. */
public class TException extends APIError {
    public TException(String message) {
        super(message);
    }
}

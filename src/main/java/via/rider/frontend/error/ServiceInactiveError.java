/*
 * Differs from APIError only by type, so callers can react to it by class.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/** The service does not take bookings now. */
public class ServiceInactiveError extends APIError {
    public ServiceInactiveError(String message) {
        super(message);
    }
}

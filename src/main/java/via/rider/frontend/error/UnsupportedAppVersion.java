/*
 * A distinct APIError type, so an outdated app version can be caught by class.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/** This app version is too old for the backend. */
public class UnsupportedAppVersion extends APIError {
    public UnsupportedAppVersion(String message) {
        super(message);
    }
}

/*
 * Callback handed the APIError that a failed request produced.
 */
package via.rider.infra.frontend.listeners;

import via.rider.infra.frontend.error.APIError;

/** Gets a request's failure, on the main thread. */
public interface ErrorListener {
    void onErrorResponse(APIError error);
}

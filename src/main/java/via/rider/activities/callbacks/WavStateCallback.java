/*
 * Receives the outcome of a WAV change: onSuccess gets the toggle response, onError gets the API
 * error.
 */
package via.rider.activities.callbacks;

import via.rider.frontend.response.WavToggleResponse;
import via.rider.infra.frontend.error.APIError;

/** Told how a WAV change went. */
public interface WavStateCallback {
    void onSuccess(WavToggleResponse response);

    void onError(APIError error);
}

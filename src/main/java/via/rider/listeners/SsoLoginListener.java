/*
 * Receives a non-null login URL response on success, or the APIError on failure.
 */
package via.rider.listeners;

import androidx.annotation.NonNull;

import via.rider.frontend.response.LoginUrlResponse;
import via.rider.infra.frontend.error.APIError;

/** Gets the page an SSO login starts at, or the error. */
public interface SsoLoginListener {
    void onSuccess(@NonNull LoginUrlResponse response);

    void onError(APIError error);
}

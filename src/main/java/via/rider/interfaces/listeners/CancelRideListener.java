/*
 * Receives either the backend's answer to a ride cancellation request or its APIError.
 */
package via.rider.interfaces.listeners;

import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.error.APIError;

/** Hears how a ride cancel went. */
public interface CancelRideListener {
    void onCancelRide(CancelRideResponse response);

    void onCancelRideError(APIError error);
}

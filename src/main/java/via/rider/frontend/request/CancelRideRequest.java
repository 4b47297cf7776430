/*
 * Sends /ride/cancel through RideRequest with the city, ride id, client details and ride supplier
 * in the body, and reads the reply as a CancelRideResponse.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Cancels a booked ride. */
public class CancelRideRequest extends RideRequest<CancelRideResponse> {
    public CancelRideRequest(Credentials credentials, Long cityId, Long rideId, ClientDetails clientDetails, RideSupplier rideSupplier,
                             ResponseListener<CancelRideResponse> listener, ErrorListener errorListener) {
        super("/ride/cancel", CancelRideResponse.class, credentials, listener, errorListener);
        body.put("cityId", cityId);
        body.put("rideId", rideId);
        body.put("clientDetails", clientDetails);
        // Tells the body whether the ride is a VIA or a SHARED_TAXI ride, as in a proposal's
        // RideInfo.
        body.put("rideSupplier", rideSupplier);
    }
}

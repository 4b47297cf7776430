/*
 * Builds the passenger count change as a RideRequest. The base class adds the credentials, and
 * this constructor adds the ride id, the new count and the force flag.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.UpdatePassengerCountResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Changes the passenger count of a booked ride; forced, the ride is rebooked when it has too few seats. */
public class UpdatePassengerCountRequest extends RideRequest<UpdatePassengerCountResponse> {
    public UpdatePassengerCountRequest(Credentials credentials, Long rideId, int passengers, boolean force,
                                       ResponseListener<UpdatePassengerCountResponse> listener, ErrorListener errorListener) {
        super("/ride/passenger_count", UpdatePassengerCountResponse.class, credentials, listener, errorListener);
        body.put("rideId", rideId);
        // passengers is a primitive int boxed on put, so a count is always sent. Nothing here
        // checks its range.
        body.put("passengers", passengers);
        // force is a primitive boolean, so the key is always put with true or false.
        body.put("force", force);
    }
}

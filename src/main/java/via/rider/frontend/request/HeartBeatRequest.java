/*
 * Builds the periodic heartbeat call on top of RideRequest. The super call fixes the path and
 * answer class and puts the credentials first. Then client details, city, current location and
 * proposal id are added.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Reports the rider's location and asks for the state of the ride booked from the proposal. */
public class HeartBeatRequest extends RideRequest<HeartBeatResponse> {
    public HeartBeatRequest(Credentials credentials, ClientDetails clientDetails, Long cityId, LocationPoint location, Long proposalId,
                            ResponseListener<HeartBeatResponse> listener, ErrorListener errorListener) {
        // Path and response class are handed up here instead of overriding getPath and
        // getResponseClass.
        super("/heartbeat", HeartBeatResponse.class, credentials, listener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("cityId", cityId);
        body.put("location", location);
        body.put("proposalId", proposalId);
    }
}

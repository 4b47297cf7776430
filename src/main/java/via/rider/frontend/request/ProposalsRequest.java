/*
 * Builds the ride proposals call as a RideRequest. The base class adds the credentials, and this
 * constructor adds the city and both ends of the trip.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for ride proposals from the pickup to the dropoff. */
public class ProposalsRequest extends RideRequest<ProposalsResponse> {
    public ProposalsRequest(Credentials credentials, Long cityId, LocationPoint pickup, LocationPoint dropoff,
                            ResponseListener<ProposalsResponse> listener, ErrorListener errorListener) {
        super("/proposals", ProposalsResponse.class, credentials, listener, errorListener);
        body.put("cityId", cityId);
        // The pickup goes under "origin" and the dropoff under "destination", so the body keys
        // differ from the parameter names.
        body.put("origin", pickup);
        body.put("destination", dropoff);
    }
}

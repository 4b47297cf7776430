/*
 * Builds the prescheduling timeslot call as a RideRequest. Its body holds only the credentials
 * that the base class puts, and the path and answer class are passed up.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.TimeslotsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the times a ride can be prescheduled at. */
public class PreschedulingTimeslotsRequest extends RideRequest<TimeslotsResponse> {
    public PreschedulingTimeslotsRequest(Credentials credentials, ResponseListener<TimeslotsResponse> listener, ErrorListener errorListener) {
        super("/prescheduling/timeslots", TimeslotsResponse.class, credentials, listener, errorListener);
    }
}

/*
 * Sends /proposal/accept through RideRequest. The proposal id, passenger count and scheduled time
 * go into the body after RideRequest's constructor has taken the path, response class, credentials
 * and listeners.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Books a proposal for the passengers, now or (with a scheduled time) as a prescheduled ride. */
public class AcceptProposalRequest extends RideRequest<AcceptProposalResponse> {
    public AcceptProposalRequest(Credentials credentials, Long proposalId, int passengers, Long scheduledTime,
                                 ResponseListener<AcceptProposalResponse> listener, ErrorListener errorListener) {
        super("/proposal/accept", AcceptProposalResponse.class, credentials, listener, errorListener);
        body.put("proposalId", proposalId);
        body.put("passengers", passengers);
        // scheduledTime is a boxed Long, so null passes through for a ride booked now.
        body.put("scheduledTime", scheduledTime);
    }
}

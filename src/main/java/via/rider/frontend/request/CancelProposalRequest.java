/*
 * Sends /proposal/cancel through RideRequest with the proposal id, city and client details in the
 * body, and reads the reply as a CancelRideResponse.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Withdraws a proposal, and the ride booked from it while no driver has taken it. */
public class CancelProposalRequest extends RideRequest<CancelRideResponse> {
    public CancelProposalRequest(Credentials credentials, Long proposalId, Long cityId, ClientDetails clientDetails,
                                 ResponseListener<CancelRideResponse> listener, ErrorListener errorListener) {
        super("/proposal/cancel", CancelRideResponse.class, credentials, listener, errorListener);
        // The id is the one a Proposal carries. It is boxed, so null goes into the body unchecked.
        body.put("proposalId", proposalId);
        body.put("cityId", cityId);
        body.put("clientDetails", clientDetails);
    }
}

/*
 * Sends /prescheduled/cancel_series through RideRequest, adding the city, prescheduled ride id,
 * series flag and client details to its body. The reply parses as a CancelRideResponse, the same
 * type the other cancel requests read.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Cancels a prescheduled ride; with the whole series, its repeats too. */
public class CancelPrescheduledSeriesRequest extends RideRequest<CancelRideResponse> {
    public CancelPrescheduledSeriesRequest(Credentials credentials, Long cityId, Long prescheduledRideId, boolean wholeSeries,
                                           ClientDetails clientDetails, ResponseListener<CancelRideResponse> listener, ErrorListener errorListener) {
        super("/prescheduled/cancel_series", CancelRideResponse.class, credentials, listener, errorListener);
        body.put("cityId", cityId);
        body.put("prescheduledRideId", prescheduledRideId);
        // A primitive boolean, so the flag is always sent as true or false and never as null.
        body.put("wholeSeries", wholeSeries);
        body.put("clientDetails", clientDetails);
    }
}

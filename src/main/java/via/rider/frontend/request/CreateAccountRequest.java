/*
 * Builds the account creation call. The constructor puts the rider's info, client details, tenant,
 * location and device details into the inherited body. The overrides give the fixed path and the
 * answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.location.LocationPoint;
import via.rider.frontend.entity.rider.RiderInfoForInit;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Creates the rider's account. */
public class CreateAccountRequest extends ViaBaseRequest<CreateAccountResponse> {
    public CreateAccountRequest(RiderInfoForInit riderInfo, ClientDetails clientDetails, Long tenantId, LocationPoint location,
                                ResponseListener<CreateAccountResponse> listener, ErrorListener errorListener,
                                String deviceDetails) {
        super(listener, errorListener);
        body.put("riderInfo", riderInfo);
        body.put("clientDetails", clientDetails);
        body.put("tenantId", tenantId);
        body.put("location", location);
        // deviceDetails is a plain string and is put as is. It is the last parameter, after the
        // listeners, unlike the other body values.
        body.put("deviceDetails", deviceDetails);
    }

    @Override
    protected String getPath() {
        return "/account/create";
    }

    @Override
    protected Class<CreateAccountResponse> getResponseClass() {
        return CreateAccountResponse.class;
    }
}

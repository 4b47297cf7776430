/*
 * Builds the call that saves changed rider fields. The credentials, tenant, changed info and
 * client details go into the inherited body, and the overrides give the fixed path and the answer
 * class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.rider.UpdatedRiderInfo;
import via.rider.frontend.response.ProfileUpdateResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Saves the rider's changed profile fields. */
public class UpdateRiderInfoRequest extends ViaBaseRequest<ProfileUpdateResponse> {
    public UpdateRiderInfoRequest(Credentials credentials, Long tenantId, UpdatedRiderInfo updatedRiderInfo, ClientDetails clientDetails,
                                  ResponseListener<ProfileUpdateResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        // This class identifies the rider by Credentials plus tenantId, whereas
        // UpdateProfileRequest sends userId and sessionId. Both answer with ProfileUpdateResponse.
        body.put("credentials", credentials);
        body.put("tenantId", tenantId);
        body.put("updatedRiderInfo", updatedRiderInfo);
        body.put("clientDetails", clientDetails);
    }

    @Override
    protected String getPath() {
        return "/rider/update";
    }

    @Override
    protected Class<ProfileUpdateResponse> getResponseClass() {
        return ProfileUpdateResponse.class;
    }
}

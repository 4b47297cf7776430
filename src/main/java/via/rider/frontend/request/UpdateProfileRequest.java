/*
 * Builds the profile save call. Client details, user id, session id and the profile entity go into
 * the inherited body, and the overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.response.ProfileUpdateResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Saves the rider's profile (name, email, mailing-list choice). */
public class UpdateProfileRequest extends ViaBaseRequest<ProfileUpdateResponse> {
    public UpdateProfileRequest(ClientDetails clientDetails, Long userId, String sessionId, RiderProfile riderProfile,
                                ResponseListener<ProfileUpdateResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("userId", userId);
        body.put("sessionId", sessionId);
        // The whole RiderProfile entity goes under one key. The answer class is shared with
        // UpdateRiderInfoRequest.
        body.put("riderProfile", riderProfile);
    }

    @Override
    protected String getPath() {
        // Its path differs from UpdateRiderInfoRequest's even though both answer with
        // ProfileUpdateResponse.
        return "/profile/update";
    }

    @Override
    protected Class<ProfileUpdateResponse> getResponseClass() {
        return ProfileUpdateResponse.class;
    }
}

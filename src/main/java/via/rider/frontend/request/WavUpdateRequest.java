/*
 * Builds the call that saves the WAV setting. Client details, user id, session id and the settings
 * entity go into the inherited body, and the overrides give the fixed path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.wav.WavSettings;
import via.rider.frontend.response.WavToggleResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Saves the rider's wheelchair-accessible vehicle (WAV) choice. */
public class WavUpdateRequest extends ViaBaseRequest<WavToggleResponse> {
    public WavUpdateRequest(ClientDetails clientDetails, Long userId, String sessionId, WavSettings wavSettings,
                            ResponseListener<WavToggleResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("userId", userId);
        body.put("sessionId", sessionId);
        // The whole WavSettings entity goes under one key. Identity travels as userId and
        // sessionId, as in UpdateProfileRequest.
        body.put("wavSettings", wavSettings);
    }

    @Override
    protected String getPath() {
        return "/profile/wav";
    }

    @Override
    protected Class<WavToggleResponse> getResponseClass() {
        return WavToggleResponse.class;
    }
}

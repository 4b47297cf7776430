/*
 * Builds the call that changes the active persona. Client details, user id, session id and the
 * target persona id go into the inherited body.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.PersonasResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Makes another of the rider's payment profiles the active one. */
public class SwitchPersonaRequest extends ViaBaseRequest<PersonasResponse> {
    public SwitchPersonaRequest(ClientDetails clientDetails, Long userId, String sessionId, Long personaId,
                                ResponseListener<PersonasResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("userId", userId);
        body.put("sessionId", sessionId);
        // Only the target personaId is sent. The answer type is the plain PersonasResponse, not a
        // caller-chosen subtype as PersonaRequest allows.
        body.put("personaId", personaId);
    }

    @Override
    protected String getPath() {
        // Unlike PersonaRequest, this path is fixed rather than built from an action.
        return "/persona/switch";
    }

    @Override
    protected Class<PersonasResponse> getResponseClass() {
        return PersonasResponse.class;
    }
}

/*
 * Builds the logout call. Client details, user id and session id go into the inherited body, and
 * the overrides give the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.LogoutResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Logs the rider out: the server drops the session. */
public class LogoutRequest extends ViaBaseRequest<LogoutResponse> {
    public LogoutRequest(ClientDetails clientDetails, Long userId, String sessionId,
                         ResponseListener<LogoutResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        // Identity travels as userId plus sessionId in the body, not as a Credentials object.
        body.put("userId", userId);
        body.put("sessionId", sessionId);
    }

    @Override
    protected String getPath() {
        return "/logout";
    }

    @Override
    protected Class<LogoutResponse> getResponseClass() {
        return LogoutResponse.class;
    }
}

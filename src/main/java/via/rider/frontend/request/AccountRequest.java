/*
 * Requests /account and reads the reply as a UserSession, putting the credentials, session id and
 * client details in the body. ViaBaseRequest takes the path and response class from the two
 * overrides to send the request and parse the reply.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.UserSession;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Loads the logged-in rider's account and session. */
public class AccountRequest extends ViaBaseRequest<UserSession> {
    public AccountRequest(Credentials credentials, ResponseListener<UserSession> listener, ErrorListener errorListener) {
        // Delegates to the full constructor with a null sessionId and clientDetails, so both are
        // put in the body as null.
        this(credentials, null, null, listener, errorListener);
    }

    public AccountRequest(Credentials credentials, String sessionId, ClientDetails clientDetails,
                          ResponseListener<UserSession> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("credentials", credentials);
        body.put("sessionId", sessionId);
        body.put("clientDetails", clientDetails);
    }

    @Override
    protected String getPath() {
        return "/account";
    }

    @Override
    protected Class<UserSession> getResponseClass() {
        return UserSession.class;
    }
}

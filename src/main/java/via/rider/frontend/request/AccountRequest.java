package via.rider.frontend.request;

import java.util.Collections;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.UserSession;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Loads the logged-in rider's account. */
public class AccountRequest extends ViaBaseRequest<UserSession> {
    private final Credentials credentials;

    public AccountRequest(Credentials credentials, ResponseListener<UserSession> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        this.credentials = credentials;
    }

    @Override
    protected String getPath() {
        return "/account";
    }

    @Override
    protected Class<UserSession> getResponseClass() {
        return UserSession.class;
    }

    @Override
    protected Object getBody() {
        return Collections.singletonMap("credentials", credentials);
    }
}

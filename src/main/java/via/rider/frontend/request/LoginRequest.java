/*
 * Builds the email and password login call. The four values go into the inherited body and the
 * overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.login.LoginResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Logs a rider in by email and password. */
public class LoginRequest extends ViaBaseRequest<LoginResponse> {
    public LoginRequest(String email, String password, Long tenantId, ClientDetails clientDetails,
                        ResponseListener<LoginResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        body.put("email", email);
        // The password is put into the body exactly as the caller passes it; nothing here changes
        // or masks it.
        body.put("password", password);
        body.put("tenantId", tenantId);
        body.put("clientDetails", clientDetails);
    }

    @Override
    protected String getPath() {
        return "/login";
    }

    @Override
    protected Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }
}

/*
 * Sends the credentials with the old and new passwords to /password/change and reads the reply as
 * a ChangePasswordResponse. ViaBaseRequest takes the path and response class from the two
 * overrides.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.ChangePasswordResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Changes the rider's password. */
public class ChangePasswordRequest extends ViaBaseRequest<ChangePasswordResponse> {
    public ChangePasswordRequest(Credentials credentials, String oldPassword, String newPassword,
                                 ResponseListener<ChangePasswordResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("credentials", credentials);
        // Both passwords go into the body as given, and nothing here checks or compares them.
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
    }

    @Override
    protected String getPath() {
        return "/password/change";
    }

    @Override
    protected Class<ChangePasswordResponse> getResponseClass() {
        return ChangePasswordResponse.class;
    }
}

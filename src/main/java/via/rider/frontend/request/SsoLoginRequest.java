/*
 * Builds the SSO login start call. The tenant, client details and integration name go into the
 * inherited body, and the overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.LoginUrlResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the page a SAML login starts at. */
public class SsoLoginRequest extends ViaBaseRequest<LoginUrlResponse> {
    public SsoLoginRequest(Long tenantId, ClientDetails clientDetails, String integrationName,
                           ResponseListener<LoginUrlResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        body.put("tenantId", tenantId);
        body.put("clientDetails", clientDetails);
        // integrationName is sent exactly as given, alongside the tenant.
        body.put("integrationName", integrationName);
    }

    @Override
    protected String getPath() {
        return "/login/sso";
    }

    @Override
    protected Class<LoginUrlResponse> getResponseClass() {
        return LoginUrlResponse.class;
    }
}

/*
 * Builds the sign-up pre-check call. The constructor copies each form value into the inherited
 * body under a key named like its parameter. The two overrides supply the fixed path and the class
 * of the answer.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.login.ExternalLoginDetails;
import via.rider.frontend.entity.rider.AccountDetails;
import via.rider.frontend.entity.rider.RiderName;
import via.rider.frontend.response.CheckAccountValidResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Checks that a new account can be made with the sign-up form's details. */
public class CheckAccountValidRequest extends ViaBaseRequest<CheckAccountValidResponse> {
    public CheckAccountValidRequest(AccountDetails accountDetails, String password, RiderName name, ClientDetails clientDetails,
                                    Long tenantId, ExternalLoginDetails externalLoginDetails, boolean overrideBlockSignup,
                                    ResponseListener<CheckAccountValidResponse> listener, ErrorListener errorListener,
                                    String requestTag) {
        // Java requires this call to come first, so the body is only filled after the base class
        // is set up.
        super(listener, errorListener);
        body.put("accountDetails", accountDetails);
        body.put("password", password);
        body.put("name", name);
        body.put("clientDetails", clientDetails);
        body.put("tenantId", tenantId);
        body.put("externalLoginDetails", externalLoginDetails);
        // The primitive boolean is boxed on put, so this key is always put with true or false.
        body.put("overrideBlockSignup", overrideBlockSignup);
    }

    @Override
    protected String getPath() {
        // The path is fixed and does not depend on any constructor argument.
        return "/signup/check_account";
    }

    @Override
    protected Class<CheckAccountValidResponse> getResponseClass() {
        return CheckAccountValidResponse.class;
    }
}

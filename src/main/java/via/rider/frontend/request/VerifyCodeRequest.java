/*
 * Builds the call that checks a typed verification code. The credentials, number, country code,
 * typed code, tenant, client details and device details go into the inherited body. The overrides
 * fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.PhoneVerificationResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Checks the code the rider typed against the one sent to the phone. */
public class VerifyCodeRequest extends ViaBaseRequest<PhoneVerificationResponse> {
    public VerifyCodeRequest(Credentials credentials, String phone, String phoneCode, String code, Long tenantId,
                             ClientDetails clientDetails, ResponseListener<PhoneVerificationResponse> listener,
                             ErrorListener errorListener, String deviceDetails) {
        super(listener, errorListener);
        body.put("credentials", credentials);
        // phone and phoneCode use the same body keys as in SmsVerificationRequest.
        body.put("phone", phone);
        body.put("phoneCode", phoneCode);
        // The typed code is put as the caller passes it, with no trimming or format check here.
        body.put("code", code);
        body.put("tenantId", tenantId);
        body.put("clientDetails", clientDetails);
        // deviceDetails is the last parameter, after the listeners, as in CreateAccountRequest.
        body.put("deviceDetails", deviceDetails);
    }

    @Override
    protected String getPath() {
        return "/phone/verify_code";
    }

    @Override
    protected Class<PhoneVerificationResponse> getResponseClass() {
        return PhoneVerificationResponse.class;
    }
}

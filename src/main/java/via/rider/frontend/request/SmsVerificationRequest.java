/*
 * Builds the call that sends a phone verification code. The credentials, number, country code,
 * channel, tenant, client details and sign-up type go into the inherited body. The overrides give
 * the fixed path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.frontend.response.SmsVerificationResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Sends a verification code to a phone, by SMS or call. */
public class SmsVerificationRequest extends ViaBaseRequest<SmsVerificationResponse> {
    public SmsVerificationRequest(Credentials credentials, String phone, String phoneCode, VerificationChannel channel,
                                  Long tenantId, ClientDetails clientDetails, ResponseListener<SmsVerificationResponse> listener,
                                  ErrorListener errorListener, String signUpType) {
        super(listener, errorListener);
        body.put("credentials", credentials);
        body.put("phone", phone);
        // phone and phoneCode are separate strings; nothing here joins the code to the number.
        body.put("phoneCode", phoneCode);
        // channel is an enum value put as given, choosing between the ways the code is delivered.
        body.put("channel", channel);
        body.put("tenantId", tenantId);
        body.put("clientDetails", clientDetails);
        // signUpType is the last parameter, after the listeners, and goes into the body unchanged.
        body.put("signUpType", signUpType);
    }

    @Override
    protected String getPath() {
        return "/phone/send_code";
    }

    @Override
    protected Class<SmsVerificationResponse> getResponseClass() {
        return SmsVerificationResponse.class;
    }
}

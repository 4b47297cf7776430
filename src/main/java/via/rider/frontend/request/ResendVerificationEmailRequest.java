/*
 * Builds the call that resends the verification mail. The credentials, client details and a
 * separate session id go into the inherited body, and the overrides fix the path and the answer
 * class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.ResendVerificationEmailResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Sends the rider's email verification mail again. */
public class ResendVerificationEmailRequest extends ViaBaseRequest<ResendVerificationEmailResponse> {
    public ResendVerificationEmailRequest(Credentials credentials, ClientDetails clientDetails, String sessionId,
                                          ResponseListener<ResendVerificationEmailResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        // Both a Credentials object and a separate sessionId are sent, unlike the RideRequest
        // subclasses, which carry no separate session id.
        body.put("credentials", credentials);
        body.put("clientDetails", clientDetails);
        body.put("sessionId", sessionId);
    }

    @Override
    protected String getPath() {
        return "/account/resend_verification_email";
    }

    @Override
    protected Class<ResendVerificationEmailResponse> getResponseClass() {
        return ResendVerificationEmailResponse.class;
    }
}

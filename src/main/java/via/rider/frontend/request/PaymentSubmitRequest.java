/*
 * Builds the charge call. The session id, the payment request entity and the client details go
 * into the inherited body, and the overrides give the fixed path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.account.PaymentRequest;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.PaymentSubmitResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Charges the rider's payment method. */
public class PaymentSubmitRequest extends ViaBaseRequest<PaymentSubmitResponse> {
    public PaymentSubmitRequest(String sessionId, PaymentRequest paymentRequest, ClientDetails clientDetails,
                                ResponseListener<PaymentSubmitResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("sessionId", sessionId);
        // The whole PaymentRequest entity goes under one key; its inner fields are not flattened
        // into the body.
        body.put("paymentRequest", paymentRequest);
        body.put("clientDetails", clientDetails);
    }

    @Override
    protected String getPath() {
        return "/payment/submit";
    }

    @Override
    protected Class<PaymentSubmitResponse> getResponseClass() {
        return PaymentSubmitResponse.class;
    }
}

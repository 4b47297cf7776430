package via.rider.frontend.request;

import java.util.HashMap;
import java.util.Map;

import via.rider.frontend.entity.account.PaymentRequest;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.PaymentSubmitResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Charges the rider's payment method. */
public class PaymentSubmitRequest extends ViaBaseRequest<PaymentSubmitResponse> {
    private final Map<String, Object> body = new HashMap<>();

    public PaymentSubmitRequest(String sessionId, PaymentRequest paymentRequest, ClientDetails clientDetails,
                                ResponseListener<PaymentSubmitResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("sessionId", sessionId);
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

    @Override
    protected Object getBody() {
        return body;
    }
}

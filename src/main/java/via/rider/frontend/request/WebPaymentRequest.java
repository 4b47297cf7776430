package via.rider.frontend.request;

import java.util.Locale;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.WebPaymentUrlResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the web payment page of an action (e.g. "add_payment_method"). */
public class WebPaymentRequest extends ViaBaseRequest<WebPaymentUrlResponse> {
    public WebPaymentRequest(ClientDetails clientDetails, String paymentMethodId, String sessionId, String action,
                             Locale locale, String paymentProvider, ErrorListener errorListener,
                             ResponseListener<WebPaymentUrlResponse> responseListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("paymentMethodId", paymentMethodId);
        body.put("sessionId", sessionId);
        body.put("flow", action);
        body.put("locale", locale != null ? locale.toLanguageTag() : null);
        body.put("paymentProvider", paymentProvider);
    }

    @Override
    protected String getPath() {
        return "/payment/web_url";
    }

    @Override
    protected Class<WebPaymentUrlResponse> getResponseClass() {
        return WebPaymentUrlResponse.class;
    }
}

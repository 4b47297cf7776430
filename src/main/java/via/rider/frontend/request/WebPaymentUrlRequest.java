/*
 * Builds the call for a web payment page. Session, payment method, user, flow, locale tag and
 * provider go into the inherited body, and the overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import java.util.Locale;

import via.rider.frontend.response.WebPaymentUrlResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the web payment page of a flow (e.g. "add_payment_method"). */
public class WebPaymentUrlRequest extends ViaBaseRequest<WebPaymentUrlResponse> {
    /**
     * The listeners come error first, then response, the reverse of most requests in this package.
     */
    public WebPaymentUrlRequest(String sessionId, String paymentMethodId, Long userId, String flow, Locale locale,
                                String paymentProvider, ErrorListener errorListener,
                                ResponseListener<WebPaymentUrlResponse> responseListener) {
        super(responseListener, errorListener);
        body.put("sessionId", sessionId);
        body.put("paymentMethodId", paymentMethodId);
        body.put("userId", userId);
        body.put("flow", flow);
        // A null locale is sent as null. Otherwise its language tag is sent, for example Locale.US
        // gives "en-US".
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

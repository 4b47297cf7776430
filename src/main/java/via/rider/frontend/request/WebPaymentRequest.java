/*
 * Extends the web payment URL call with client details. It reorders its arguments for the parent
 * constructor, passes null for the user id, and then adds one more body key.
 */
package via.rider.frontend.request;

import java.util.Locale;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.WebPaymentUrlResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the web payment page of an action (e.g. "add_payment_method"), sending the client's details. */
public class WebPaymentRequest extends WebPaymentUrlRequest {
    public WebPaymentRequest(ClientDetails clientDetails, String paymentMethodId, String sessionId, String action,
                             Locale locale, String paymentProvider, ErrorListener errorListener,
                             ResponseListener<WebPaymentUrlResponse> responseListener) {
        // The action becomes the parent's flow. The parent takes sessionId before paymentMethodId,
        // the reverse of this constructor, so swapping these would send the values under the wrong
        // keys.
        super(sessionId, paymentMethodId, null, action, locale, paymentProvider, errorListener, responseListener);
        // This is put after the parent has filled its keys, so the body also holds a userId key
        // with null.
        body.put("clientDetails", clientDetails);
    }
}

/*
 * Sends /payment/add_method with one body holding the client details, user id, session id, the new
 * payment method and the target persona id, and reads the reply as an EditPaymentResult.
 * ViaBaseRequest takes the path and response class from the overrides.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.response.EditPaymentResult;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Adds a payment method to a persona of the rider. */
public class AddPaymentMethodRequest extends ViaBaseRequest<EditPaymentResult> {
    public AddPaymentMethodRequest(ClientDetails clientDetails, Long userId, String sessionId, PaymentMethodInfo paymentMethod,
                                   Long personaId, ResponseListener<EditPaymentResult> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("clientDetails", clientDetails);
        body.put("userId", userId);
        body.put("sessionId", sessionId);
        body.put("paymentMethod", paymentMethod);
        // Chooses which of the rider's personas receives the method. It is a boxed Long, so null
        // is put as it is.
        body.put("personaId", personaId);
    }

    @Override
    protected String getPath() {
        return "/payment/add_method";
    }

    @Override
    protected Class<EditPaymentResult> getResponseClass() {
        return EditPaymentResult.class;
    }
}

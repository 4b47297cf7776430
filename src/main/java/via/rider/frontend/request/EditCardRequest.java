/*
 * Builds the call that saves a payment method. The session id, client details, the method and the
 * persona id go into the inherited body, and the overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.response.EditPaymentResult;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Saves a payment method (new, or in place of the one with its id) for a persona. */
public class EditCardRequest extends ViaBaseRequest<EditPaymentResult> {
    public EditCardRequest(String sessionId, ClientDetails clientDetails, PaymentMethodInfo paymentMethod, Long personaId,
                           ResponseListener<EditPaymentResult> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        // The session id travels as a plain body key, not inside a Credentials object as in the
        // RideRequest subclasses.
        body.put("sessionId", sessionId);
        body.put("clientDetails", clientDetails);
        body.put("paymentMethod", paymentMethod);
        body.put("personaId", personaId);
    }

    @Override
    protected String getPath() {
        return "/payment/edit_card";
    }

    @Override
    protected Class<EditPaymentResult> getResponseClass() {
        return EditPaymentResult.class;
    }
}

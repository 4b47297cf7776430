/*
 * Builds the first step of adding a payment method. It sends the pickup token, phase flag, flow,
 * persona, method id, provider and method type in the inherited body, and the overrides fix the
 * path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.flow.PaymentFlowType;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.frontend.response.PaymentInfoResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Starts adding a payment method: asks what its provider needs (client token, key, deal session). */
public class PaymentInfoRequest extends ViaBaseRequest<PaymentInfoResponse> {
    public PaymentInfoRequest(String pickupToken, boolean isPaymentPhase, PaymentFlowType flow, Long personaId,
                              Long paymentMethodId, PaymentProviderType provider, PaymentMethodType paymentMethodType,
                              ResponseListener<PaymentInfoResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        body.put("pickupToken", pickupToken);
        // isPaymentPhase is a primitive boolean, so a true or false value is always put. The Long
        // ids and enum values are put as the caller gives them, null included.
        body.put("isPaymentPhase", isPaymentPhase);
        body.put("flow", flow);
        body.put("personaId", personaId);
        body.put("paymentMethodId", paymentMethodId);
        body.put("provider", provider);
        // Provider and method type are separate keys, so the server receives both enums side by
        // side.
        body.put("paymentMethodType", paymentMethodType);
    }

    @Override
    protected String getPath() {
        return "/payment/payment_info";
    }

    @Override
    protected Class<PaymentInfoResponse> getResponseClass() {
        return PaymentInfoResponse.class;
    }
}

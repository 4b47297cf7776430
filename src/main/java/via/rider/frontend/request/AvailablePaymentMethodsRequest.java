/*
 * Names only /payment/available_methods and AvailablePaymentMethodsResponse, and leaves sending
 * and parsing to ViaBaseRequest with the two listeners.
 */
package via.rider.frontend.request;

import via.rider.frontend.response.AvailablePaymentMethodsResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks which payment methods the rider can add, each with its provider. */
public class AvailablePaymentMethodsRequest extends ViaBaseRequest<AvailablePaymentMethodsResponse> {

    /**
     * Puts nothing in body, unlike the other requests here.
     */
    public AvailablePaymentMethodsRequest(ResponseListener<AvailablePaymentMethodsResponse> responseListener,
                                          ErrorListener errorListener) {
        super(responseListener, errorListener);
    }

    @Override
    protected String getPath() {
        return "/payment/available_methods";
    }

    @Override
    protected Class<AvailablePaymentMethodsResponse> getResponseClass() {
        return AvailablePaymentMethodsResponse.class;
    }
}

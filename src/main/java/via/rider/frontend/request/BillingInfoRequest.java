/*
 * Asks /billing/info for a BillingInfoResponse, with the tenant id in the query string. Only
 * tenantId is stored, and getPath builds the path from it on each call.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.BillingInfoResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the billing details sign-up needs before adding a payment method. */
public class BillingInfoRequest extends ViaBaseRequest<BillingInfoResponse> {
    private final Long tenantId;

    public BillingInfoRequest(Credentials credentials, Long tenantId, ClientDetails clientDetails,
                              ResponseListener<BillingInfoResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        this.tenantId = tenantId;
    }

    @Override
    protected String getPath() {
        // For example, a tenantId of 42 gives /billing/info?tenantId=42, while a null one gives
        // /billing/info?tenantId=null.
        return "/billing/info?tenantId=" + tenantId;
    }

    @Override
    protected Class<BillingInfoResponse> getResponseClass() {
        return BillingInfoResponse.class;
    }
}

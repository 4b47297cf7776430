/*
 * Builds the service area call. The credentials, city and tenant go into the inherited body, and
 * the overrides fix the path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.response.ServiceBoundsResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the service area and whitelist areas of the rider's city. */
public class ServiceBoundsRequest extends ViaBaseRequest<ServiceBoundsResponse> {
    public ServiceBoundsRequest(Credentials credentials, Long cityId, Long tenantId,
                                ResponseListener<ServiceBoundsResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        // The credentials are put here by hand, since the class extends ViaBaseRequest directly
        // rather than RideRequest.
        body.put("credentials", credentials);
        body.put("cityId", cityId);
        body.put("tenantId", tenantId);
    }

    @Override
    protected String getPath() {
        return "/service_bounds";
    }

    @Override
    protected Class<ServiceBoundsResponse> getResponseClass() {
        return ServiceBoundsResponse.class;
    }
}

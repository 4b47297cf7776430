/*
 * Builds the startup configuration call. It adds no body keys, so only the listeners reach the
 * base class.
 */
package via.rider.frontend.request;

import via.rider.frontend.response.ConfigurationResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the configuration the app loads at its start. */
public class ConfigurationRequest extends ViaBaseRequest<ConfigurationResponse> {
    public ConfigurationRequest(ResponseListener<ConfigurationResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getPath() {
        // The path has no query part, since the request carries no fields.
        return "/configuration";
    }

    @Override
    protected Class<ConfigurationResponse> getResponseClass() {
        return ConfigurationResponse.class;
    }
}

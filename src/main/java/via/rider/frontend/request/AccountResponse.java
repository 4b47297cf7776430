/*
 * Asks /feature_toggles for a FeatureTogglesResponse, carrying everything in the query string and
 * putting nothing in the body. The path is built once in the constructor and returned by getPath.
 */
package via.rider.frontend.request;

import via.rider.frontend.FeatureToggle;
import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the rider's values of one feature toggle, or of all with none (a request, despite its name). */
public class AccountResponse extends ViaBaseRequest<FeatureTogglesResponse> {
    private final String path;

    public AccountResponse(ClientDetails clientDetails, Long userId, String sessionId, FeatureToggle toggle,
                           ResponseListener<FeatureTogglesResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        // With toggle X, session s1 and user 7, the path is
        // /feature_toggles?name=X&sessionId=s1&userId=7; with no toggle, the name= part is
        // dropped. A null session or user id appears as the text null.
        path = "/feature_toggles?" + (toggle != null ? "name=" + toggle.name() + "&" : "") + "sessionId=" + sessionId + "&userId=" + userId;
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected Class<FeatureTogglesResponse> getResponseClass() {
        return FeatureTogglesResponse.class;
    }
}

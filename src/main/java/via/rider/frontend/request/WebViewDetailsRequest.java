/*
 * Builds the web view details call. All values travel in the path's query string rather than in
 * the body, so the path is built once in the constructor and returned by getPath.
 */
package via.rider.frontend.request;

import android.net.Uri;

import java.util.Locale;

import via.rider.frontend.entity.clientinfo.ClientDetails;
import via.rider.frontend.response.WebViewDetailsResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for the web page of a step (web verification, adding a payment method). */
public class WebViewDetailsRequest extends ViaBaseRequest<WebViewDetailsResponse> {
    /**
     * Holds the full path including its query string, built once and never changed.
     */
    private final String path;

    public WebViewDetailsRequest(ClientDetails clientDetails, String env, Long tenantId, String stage, Locale locale,
                                 String personaType, ErrorListener errorListener,
                                 ResponseListener<WebViewDetailsResponse> listener) {
        super(listener, errorListener);
        // locale is dereferenced with no null check, so callers must pass a non-null one. stage
        // and locale are always appended.
        Uri.Builder query = new Uri.Builder().path("/webview/details").appendQueryParameter("stage", stage)
                .appendQueryParameter("locale", locale.toLanguageTag());
        // env and tenantId are appended only when non-null. Example: stage "verify", Locale.US,
        // env null and tenantId 5 give "/webview/details?stage=verify&locale=en-US&tenantId=5".
        if (env != null) {
            query.appendQueryParameter("env", env);
        }
        if (tenantId != null) {
            query.appendQueryParameter("tenantId", String.valueOf(tenantId));
        }
        // With no scheme or authority set, the built Uri prints as a bare path and query.
        path = query.build().toString();
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected Class<WebViewDetailsResponse> getResponseClass() {
        return WebViewDetailsResponse.class;
    }
}

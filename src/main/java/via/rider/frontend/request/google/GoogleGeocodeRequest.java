/*
 * Builds the request that turns a "lat,lng" string into an address. The public constructor only
 * keeps the query and key. createRequest copies them into a new instance bound to the caller's
 * listeners, and that instance is the one to send. When it is sent, the base class calls getPath
 * to form the URL and parses the JSON answer into the class getResponseClass names. The body map
 * is never filled, so the base class always sends it as a GET.
 */
package via.rider.frontend.request.google;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Reverse geocodes a "lat,lng" query with the geocoding API's JSON form, under the base URL. */
public class GoogleGeocodeRequest extends ViaBaseRequest<GeocodeResponse> {
    private final String query;
    private final String apiKey;

    /**
     * Leaves both listeners null. Sent as is, its answer and error would be dropped, because the
     * base class skips null listeners.
     */
    public GoogleGeocodeRequest(String query, String apiKey) {
        this(query, apiKey, null, null);
    }

    private GoogleGeocodeRequest(String query, String apiKey,
                                 ResponseListener<GeocodeResponse> responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        this.query = query;
        this.apiKey = apiKey;
    }

    /** The same request, answering to these listeners. */
    public GoogleGeocodeRequest createRequest(ResponseListener<GeocodeResponse> responseListener,
                                              ErrorListener errorListener) {
        return new GoogleGeocodeRequest(query, apiKey, responseListener, errorListener);
    }

    @Override
    protected String getPath() {
        // Both values are form-encoded, so "32.1,34.8" becomes "32.1%2C34.8" and a space in either
        // value becomes "+".
        return "/maps/api/geocode/json?latlng=" + encode(query) + "&key=" + encode(apiKey);
    }

    @Override
    protected Class<GeocodeResponse> getResponseClass() {
        return GeocodeResponse.class;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this path is not expected to run. Wrapping
            // it as unchecked keeps getPath free of a throws clause.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Shared base for the booking calls. Subclasses pass their path and answer class up, and this
 * class stores them for the two overrides. It also puts the credentials into the body before the
 * subclass adds its own keys.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** A booking request: a JSON POST of the rider's credentials and the request's own fields. */
abstract class RideRequest<T> extends ViaBaseRequest<T> {
    private final String path;
    private final Class<T> responseClass;

    /**
     * Package-private, so only request classes in this package can extend it.
     */
    RideRequest(String path, Class<T> responseClass, Credentials credentials, ResponseListener<T> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        this.path = path;
        this.responseClass = responseClass;
        body.put("credentials", credentials);
    }

    @Override
    protected String getPath() {
        // Returns the value given at construction, so every subclass uses one fixed path.
        return path;
    }

    @Override
    protected Class<T> getResponseClass() {
        return responseClass;
    }
}

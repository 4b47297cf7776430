/*
 * Callback handed a request's successful answer, typed to the response class.
 */
package via.rider.infra.frontend.listeners;

/** Gets a request's answer, on the main thread. */
public interface ResponseListener<T> {
    void onResponse(T response);
}

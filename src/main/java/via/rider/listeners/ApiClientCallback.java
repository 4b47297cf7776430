/*
 * Single callback that carries whether the API client connected.
 */
package via.rider.listeners;

/** Told when the screen's API client is ready, and whether it connected. */
public interface ApiClientCallback {
    void onComplete(boolean isConnected);
}

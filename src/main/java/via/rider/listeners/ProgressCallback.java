/*
 * Paired callbacks around a piece of work: onStart comes before it and onFinish after it.
 */
package via.rider.listeners;

/** Told when a piece of work starts and when it is done. */
public interface ProgressCallback {
    void onStart();

    void onFinish();
}

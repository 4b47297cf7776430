/*
 * No-argument callback, usable as a lambda, for a finished step.
 */
package via.rider.listeners;

/** Told when a step is done. */
public interface CompletionListener {
    void onComplete();
}

/*
 * No-argument callback, usable as a lambda, fired on confirmation.
 */
package via.rider.listeners;

/** Told when the rider confirms. */
public interface ConfirmListener {
    void onConfirm();
}

/*
 * Process-wide singleton that holds one payment listener. Registering replaces the previous
 * listener, and getListener returns null until the first registration.
 */
package via.rider.managers;

import via.rider.listeners.PaymentMethodListener;

/** Holds the listener the web payment screen reports the chosen payment method to. */
public class PaymentListenerManager {
    private static final PaymentListenerManager INSTANCE = new PaymentListenerManager();

    private PaymentMethodListener listener;

    public static PaymentListenerManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(PaymentMethodListener listener) {
        // Holds a strong reference, so the listener stays alive until it is replaced.
        this.listener = listener;
    }

    public PaymentMethodListener getListener() {
        return listener;
    }
}

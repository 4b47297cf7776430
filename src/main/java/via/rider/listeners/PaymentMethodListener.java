/*
 * Receives the token, type and provider of the chosen payment method together with the host screen
 * and a progress view, or else a dismissal.
 */
package via.rider.listeners;

import android.view.View;

import via.rider.activities.BaseActivity;

/** Told which payment method the rider chose on the web payment page, or that the page was left. */
public interface PaymentMethodListener {
    void onPaymentMethodSelected(BaseActivity hostActivity, String paymentToken, String paymentMethodType,
                                 boolean isPaymentSkipped, View progressView, String paymentProvider);

    void onDismiss();
}

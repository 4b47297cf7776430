package via.rider.listeners;

import android.view.View;

import via.rider.activities.BaseActivity;

/** Told which payment method the rider chose on the web payment page, or that the page was left. */
public interface PaymentMethodListener {
    void onPaymentMethodSelected(BaseActivity activity, String paymentMethodToken, String paymentMethod,
                                 boolean hasChoiceButtons, View progressBar, String personaType);

    void onDismiss();
}

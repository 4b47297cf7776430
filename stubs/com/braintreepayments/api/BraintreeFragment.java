/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.ArrayList;
import java.util.List;

import standin.billing.BillingStandIns;

public class BraintreeFragment extends Fragment {
    private final List<BraintreeListener> listeners = new ArrayList<>();

    /** Adds a client fragment for the authorization (client token) to the activity. */
    public static BraintreeFragment newInstance(AppCompatActivity activity, String authorization) throws InvalidArgumentException {
        // Only a null or empty authorization is rejected here, while Braintree also rejects a
        // string that is not a valid client token or tokenization key.
        if (authorization == null || authorization.isEmpty()) {
            throw new InvalidArgumentException("Authorization is missing");
        }
        BraintreeFragment fragment = new BraintreeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "BraintreeFragment").commitNow();
        return fragment;
    }

    public void addListener(BraintreeListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners a nonce, or a decline when the billing stand-ins do not accept. */
    void answer(String nonce) {
        for (BraintreeListener listener : new ArrayList<>(listeners)) {
            if (BillingStandIns.isAccepting()) {
                listener.onPaymentMethodNonceCreated(new PaymentMethodNonce(nonce));
            } else {
                listener.onError(new Exception("Declined"));
            }
        }
    }
}

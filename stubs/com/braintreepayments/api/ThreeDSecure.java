/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.ThreeDSecureLookupListener;
import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecureRequest;

import standin.billing.BillingStandIns;

public class ThreeDSecure {
    /** A lookup that asks for a challenge, handed to the listener. */
    public static void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request, ThreeDSecureLookupListener listener) {
        if (BillingStandIns.isAccepting()) {
            // Every lookup reports that a liability shift is possible, unlike Braintree, where the
            // card's issuer decides.
            listener.onLookupComplete(request, new ThreeDSecureLookup(true));
        } else {
            fragment.answer(null);
        }
    }

    /** The verified nonce. */
    public static void continuePerformVerification(BraintreeFragment fragment, ThreeDSecureRequest request, ThreeDSecureLookup lookup) {
        fragment.answer("3ds_" + request.getNonce());
    }
}

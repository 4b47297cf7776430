/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;

import java.util.UUID;

public class Card {
    /**
     * Ignores cardBuilder, so any card details yield a nonce.
     */
    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        fragment.answer("tokencc_" + UUID.randomUUID());
    }
}

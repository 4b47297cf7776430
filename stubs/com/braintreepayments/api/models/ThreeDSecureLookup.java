/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

/**
 * The 3DS lookup: its card nonce's 3DS info says whether a challenge is needed. The card nonce (CardNonce) and
 * its 3DS info (ThreeDSecureInfo) are this same object.
 */
public class ThreeDSecureLookup {
    private final boolean challengeNeeded;

    public ThreeDSecureLookup(boolean challengeNeeded) {
        this.challengeNeeded = challengeNeeded;
    }

    public ThreeDSecureLookup getCardNonce() {
        return this;
    }

    public ThreeDSecureLookup getThreeDSecureInfo() {
        return this;
    }

    public boolean isLiabilityShiftPossible() {
        return challengeNeeded;
    }
}

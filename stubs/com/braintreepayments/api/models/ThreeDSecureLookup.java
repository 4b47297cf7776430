/* Stand-in for the Braintree Android SDK (v3, shrunk member names), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

/** The 3DS lookup: its card nonce's 3DS info says whether a challenge is needed. */
public class ThreeDSecureLookup {
    private final boolean challengeNeeded;

    public ThreeDSecureLookup(boolean challengeNeeded) {
        this.challengeNeeded = challengeNeeded;
    }

    /** getCardNonce. */
    public ThreeDSecureLookup b() {
        return this;
    }

    /** getThreeDSecureInfo. */
    public ThreeDSecureLookup e() {
        return this;
    }

    /** isLiabilityShiftPossible. */
    public boolean a() {
        return challengeNeeded;
    }
}

/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.ThreeDSecureLookup;
import com.braintreepayments.api.models.ThreeDSecureRequest;

public interface ThreeDSecureLookupListener {
    void onLookupComplete(ThreeDSecureRequest request, ThreeDSecureLookup lookup);
}

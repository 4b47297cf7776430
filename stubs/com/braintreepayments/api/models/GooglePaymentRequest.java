/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.models;

import com.google.android.gms.wallet.TransactionInfo;

public class GooglePaymentRequest {

    /**
     * Drops transactionInfo, while Braintree's request keeps it.
     */
    public GooglePaymentRequest transactionInfo(TransactionInfo transactionInfo) {
        return this;
    }
}

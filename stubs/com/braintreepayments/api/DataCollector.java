/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

import java.util.UUID;

public class DataCollector {
    public static void collectDeviceData(BraintreeFragment fragment, BraintreeResponseListener<String> listener) {
        // Returns only a random correlation_id and collects no device data.
        listener.onResponse("{\"correlation_id\":\"" + UUID.randomUUID() + "\"}");
    }
}

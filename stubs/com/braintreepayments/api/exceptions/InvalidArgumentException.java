/* Stand-in for the Braintree Android SDK (v3), which is not served here. A billing stand-in: it declines unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}

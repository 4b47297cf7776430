/* Stand-in for Adyen client-side encryption (com.adyen.checkout.cse), which is not served here. A billing stand-in: it refuses to encrypt unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.adyen.checkout.cse;

public class EncryptedCard {
    private final String encryptedNumber;
    private final String encryptedSecurityCode;
    private final String encryptedExpiryMonth;
    private final String encryptedExpiryYear;

    public EncryptedCard(String encryptedNumber, String encryptedSecurityCode, String encryptedExpiryMonth, String encryptedExpiryYear) {
        this.encryptedNumber = encryptedNumber;
        this.encryptedSecurityCode = encryptedSecurityCode;
        this.encryptedExpiryMonth = encryptedExpiryMonth;
        this.encryptedExpiryYear = encryptedExpiryYear;
    }

    public String getEncryptedNumber() {
        return encryptedNumber;
    }

    public String getEncryptedSecurityCode() {
        return encryptedSecurityCode;
    }

    public String getEncryptedExpiryMonth() {
        return encryptedExpiryMonth;
    }

    public String getEncryptedExpiryYear() {
        return encryptedExpiryYear;
    }
}

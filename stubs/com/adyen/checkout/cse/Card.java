/* Stand-in for Adyen client-side encryption (com.adyen.checkout.cse), which is not served here. A billing stand-in: it refuses to encrypt unless a test calls standin.billing.BillingStandIns.setAccepting(true). */
package com.adyen.checkout.cse;

public class Card {
    public final String number;
    public final int expiryMonth;
    public final int expiryYear;
    public final String securityCode;

    private Card(Builder builder) {
        number = builder.number;
        expiryMonth = builder.expiryMonth;
        expiryYear = builder.expiryYear;
        securityCode = builder.securityCode;
    }

    public static class Builder {
        private String number;
        private int expiryMonth;
        private int expiryYear;
        private String securityCode;

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setExpiryDate(int month, int year) {
            this.expiryMonth = month;
            this.expiryYear = year;
            return this;
        }

        public Builder setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public Card build() {
            return new Card(this);
        }
    }
}

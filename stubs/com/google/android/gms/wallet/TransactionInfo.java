/* Stand-in for Google Pay's TransactionInfo (Play services wallet is not on the host): the price built
 * for the payment request; no payment sheet is shown, so the price is not kept. */
package com.google.android.gms.wallet;

public class TransactionInfo {

    public static Builder newBuilder() {
        return new TransactionInfo().new Builder();
    }

    public class Builder {
        public Builder setTotalPrice(String price) {
            return this;
        }

        public Builder setTotalPriceStatus(int status) {
            return this;
        }

        public Builder setCurrencyCode(String code) {
            return this;
        }

        public TransactionInfo build() {
            // Holds no price, status or currency, unlike the real built object.
            return TransactionInfo.this;
        }
    }
}

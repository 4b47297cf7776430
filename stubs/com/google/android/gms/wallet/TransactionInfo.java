/* Stand-in for Google Pay's TransactionInfo (Play services wallet is not on the host): the price the
 * payment sheet shows. */
package com.google.android.gms.wallet;

public class TransactionInfo {
    private String totalPrice;
    private int totalPriceStatus;
    private String currencyCode;

    public static Builder newBuilder() {
        return new TransactionInfo().new Builder();
    }

    public class Builder {
        public Builder setTotalPrice(String price) {
            totalPrice = price;
            return this;
        }

        public Builder setTotalPriceStatus(int status) {
            totalPriceStatus = status;
            return this;
        }

        public Builder setCurrencyCode(String code) {
            currencyCode = code;
            return this;
        }

        public TransactionInfo build() {
            return TransactionInfo.this;
        }
    }
}

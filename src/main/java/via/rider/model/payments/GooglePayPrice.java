/*
 * Immutable price value holding whole cents, a Currency and a final-or-estimated flag; getPrice
 * derives the decimal amount from the cents.
 */
package via.rider.model.payments;

import java.util.Currency;

/** A price for Google Pay and 3DS: an amount in cents in a currency, final or estimated. */
public class GooglePayPrice {
    private final long amount;
    private final Currency currency;
    private final boolean priceFinal;

    public GooglePayPrice(long amount, Currency currency, boolean priceFinal) {
        this.amount = amount;
        this.currency = currency;
        this.priceFinal = priceFinal;
    }

    /** In cents. */
    public long getAmount() {
        return amount;
    }

    /** In the currency's units. */
    public double getPrice() {
        // Always divides by 100 whatever the currency, e.g. 1999 cents gives 19.99; dividing by a
        // double keeps the fraction.
        return amount / 100.0;
    }

    public Currency getCurrency() {
        return currency;
    }

    public boolean isPriceFinal() {
        return priceFinal;
    }
}

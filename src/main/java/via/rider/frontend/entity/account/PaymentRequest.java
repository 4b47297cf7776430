/*
 * Payment charge body. The no-argument constructor leaves paymentMethodId null, amount 0 and
 * currency null, while the three-argument constructor sets all three. The fields have getters
 * only.
 */
package via.rider.frontend.entity.account;

/** A charge to the rider's saved payment method. */
public class PaymentRequest {
    private Long paymentMethodId;
    private long amount;
    private String currency;

    public PaymentRequest() {
    }

    public PaymentRequest(Long paymentMethodId, long amount, String currency) {
        this.paymentMethodId = paymentMethodId;
        this.amount = amount;
        this.currency = currency;
    }

    public Long getPaymentMethodId() {
        return paymentMethodId;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}

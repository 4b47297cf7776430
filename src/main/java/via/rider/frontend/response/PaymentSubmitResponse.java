/*
 * status is free text. amount is a primitive long, so a missing amount reads 0.
 */
package via.rider.frontend.response;

/** The outcome of a charge. */
public class PaymentSubmitResponse {
    private String status;
    private long amount;

    public String getStatus() {
        return status;
    }

    public long getAmount() {
        return amount;
    }
}

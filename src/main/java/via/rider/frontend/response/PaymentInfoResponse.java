/*
 * Wraps one PaymentInfo object from the JSON answer; the getter returns it as read, or null.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.payment.PaymentInfo;

/** The backend's answer to starting an add: what the method's processor needs. */
public class PaymentInfoResponse {
    private PaymentInfo paymentInfo;

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}

/*
 * Wraps the availablePaymentMethodsDetails list of the JSON answer; the getter hands back that
 * list itself, null when the field is missing.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.payment.PaymentMethodSummary;

/** The payment methods the backend offers, each with the provider that processes it. */
public class AvailablePaymentMethodsResponse {
    private List<PaymentMethodSummary> availablePaymentMethodsDetails;

    public List<PaymentMethodSummary> getAvailablePaymentMethodsDetails() {
        return availablePaymentMethodsDetails;
    }
}

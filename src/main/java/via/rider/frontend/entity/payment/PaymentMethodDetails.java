/*
 * Holds a method's processor payment id, its data and a return URL, fixed at construction. With no
 * getters, these values leave the object only through Jackson, which the field-visibility setting
 * lets read them.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/** A method being set up with its processor: its id, its data and the URL the processor returns to. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentMethodDetails {
    private final String paymentId;
    private final String paymentData;
    private final String returnUrl;

    public PaymentMethodDetails(String paymentId, String paymentData, String returnUrl) {
        this.paymentId = paymentId;
        this.paymentData = paymentData;
        this.returnUrl = returnUrl;
    }
}

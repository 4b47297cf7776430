package via.rider.model.payments;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/** The options a SEPA method is sent with, as JSON. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PaymentOptions {
}

package via.rider.frontend.entity.payment;

import java.io.Serializable;

/** One of the rider's stored payment methods. */
public class PaymentMethod implements Serializable {
}

/*
 * Immutable pairing that lets a persona travel together with its payment method as one value; both
 * are set once in the constructor and returned as given, with no null checks.
 */
package via.rider.model;

import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.persona.Persona;

/** A payment profile with its default payment method. */
public class ProfilePersonaPair {
    private final PaymentMethod paymentMethod;
    private final Persona persona;

    public ProfilePersonaPair(PaymentMethod paymentMethod, Persona persona) {
        this.paymentMethod = paymentMethod;
        this.persona = persona;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public Persona getPersona() {
        return persona;
    }
}

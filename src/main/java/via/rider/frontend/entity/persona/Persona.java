/*
 * Holds one payment profile of the rider: id, email, default payment method id, persona type, name
 * and company name. It can be built empty or in full; the ids are boxed Longs that may be null,
 * and name and company name have no getters here.
 */
package via.rider.frontend.entity.persona;

import java.io.Serializable;

/** A payment profile of the rider: its type and its default payment method. */
public class Persona implements Serializable {
    private Long personaId;
    private String email;
    /**
     * Holds a PaymentMethod id, not the method itself; match it against PaymentMethod.getId to
     * find the method.
     */
    private Long defaultPaymentMethodId;
    private PersonaType personaType;
    private String name;
    private String companyName;

    public Persona() {
    }

    public Persona(Long personaId, String email, Long defaultPaymentMethodId, PersonaType personaType,
                   String name, String companyName) {
        this.personaId = personaId;
        this.email = email;
        this.defaultPaymentMethodId = defaultPaymentMethodId;
        this.personaType = personaType;
        this.name = name;
        this.companyName = companyName;
    }

    public Long getPersonaId() {
        return personaId;
    }

    public String getEmail() {
        return email;
    }

    public Long getDefaultPaymentMethodId() {
        return defaultPaymentMethodId;
    }

    public PersonaType getPersonaType() {
        return personaType;
    }
}

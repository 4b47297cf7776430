package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.account.RiderAccount;
import via.rider.frontend.entity.persona.Personas;

/** The logged-in rider's session: account and payment profiles. */
public class UserSession implements Serializable {
    private RiderAccount riderAccount;
    private Personas personas;

    public RiderAccount getRiderAccount() {
        return riderAccount;
    }

    public Personas getPersonas() {
        return personas;
    }

    public void setPersonas(Personas personas) {
        this.personas = personas;
    }
}

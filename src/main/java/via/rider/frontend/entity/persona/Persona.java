package via.rider.frontend.entity.persona;

import java.io.Serializable;

/** One of the rider's profiles (personal, business...). */
public class Persona implements Serializable {
    private Long personaId;

    public Long getPersonaId() {
        return personaId;
    }
}

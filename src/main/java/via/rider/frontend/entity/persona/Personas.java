/*
 * Holds the rider's payment profiles, the id of the active one and whether another may be added.
 * There are no setters, so all three are filled only by deserialization.
 */
package via.rider.frontend.entity.persona;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** The rider's payment profiles, which one is active, and whether another may be added. */
public class Personas implements Serializable {
    private List<Persona> personas;
    private Long activePersonaId;
    /**
     * Makes Jackson bind this private field directly, since canAddNewPersona() does not follow the
     * get/is naming Jackson reads as an accessor.
     */
    @JsonProperty
    private boolean canAddNewPersona;

    public List<Persona> getPersonas() {
        return personas;
    }

    public Long getActivePersonaId() {
        return activePersonaId;
    }

    public boolean canAddNewPersona() {
        return canAddNewPersona;
    }
}

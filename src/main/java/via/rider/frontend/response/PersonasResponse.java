/*
 * Base of AddPersonaResponse; holds the Personas object read from JSON, null if absent.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.persona.Personas;

/** The rider's payment profiles after a change. */
public class PersonasResponse {
    private Personas personas;

    public Personas getPersonas() {
        return personas;
    }
}

/*
 * Holds details of a past ride, here only its persona type, which may be null.
 */
package via.rider.frontend.entity.history;

import via.rider.frontend.entity.persona.PersonaType;

/** The details of a past ride. */
public class RideHistoryDetails {
    private PersonaType personaType;

    public PersonaType getPersonaType() {
        return personaType;
    }
}

/*
 * Inherits the full profile list from PersonasResponse; personaId names the added profile in it,
 * and a missing id or announcement reads null.
 */
package via.rider.frontend.response;

import via.rider.infra.entity.announcement.Announcement;

/** The profiles after adding one: which one is new, and what to tell the rider. */
public class AddPersonaResponse extends PersonasResponse {
    private Long personaId;
    private Announcement announcement;

    public Long getPersonaId() {
        return personaId;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}

/*
 * Keeps the current user session in one field. setPersonas writes into that session, so a session
 * must be set first or the call throws.
 */
package via.rider.managers;

import via.rider.frontend.entity.persona.Personas;
import via.rider.frontend.response.UserSession;

/** Holds the logged-in rider's session. */
public class SessionManager {
    private UserSession userSession;

    public UserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public void setPersonas(Personas personas) {
        userSession.setPersonas(personas);
    }
}

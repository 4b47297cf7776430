/*
 * Immutable, serializable pair of a rider id and an auth token. The id is a boxed Long, so it may
 * be null.
 */
package via.rider.frontend.entity.auth;

import java.io.Serializable;

/** A logged-in rider: id and auth token. */
public class Credentials implements Serializable {
    private final Long id;
    private final String authToken;

    public Credentials(Long id, String authToken) {
        this.id = id;
        this.authToken = authToken;
    }

    public Long getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }
}

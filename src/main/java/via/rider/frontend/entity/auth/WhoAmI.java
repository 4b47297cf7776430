/*
 * Carries the rider's id, auth token and account type; the class has getters only, so nothing in
 * it can change them once the object exists.
 */
package via.rider.frontend.entity.auth;

import java.io.Serializable;

/** The rider a response is about: id, auth token and account type. */
public class WhoAmI implements Serializable {
    private Long id;
    private String authToken;
    private String accountType;

    /**
     * Boxed Long, so the id may be null.
     */
    public Long getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAccountType() {
        return accountType;
    }
}

/*
 * Wraps the logged-in rider's WhoAmI; the empty constructor leaves it null, the other sets it, and
 * ExistingUser reuses the second.
 */
package via.rider.frontend.entity.login;

import via.rider.frontend.entity.auth.WhoAmI;

/** A login's answer: the rider who logged in. */
public class LoginResponse {
    private WhoAmI whosAsking;

    public LoginResponse() {
    }

    public LoginResponse(WhoAmI whosAsking) {
        this.whosAsking = whosAsking;
    }

    public WhoAmI getWhosAsking() {
        return whosAsking;
    }
}

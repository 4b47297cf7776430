/*
 * Is a LoginResponse built from a WhoAmI, so callers handle it like any other login.
 */
package via.rider.frontend.entity.login;

import via.rider.frontend.entity.auth.WhoAmI;

/** A rider whose phone code showed an existing account: logged in like any login. */
public class ExistingUser extends LoginResponse {

    public ExistingUser(WhoAmI whoAmI) {
        super(whoAmI);
    }
}

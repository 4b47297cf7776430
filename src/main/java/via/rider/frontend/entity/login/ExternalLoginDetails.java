/*
 * Holds the name of the outside account service used to log in; it has no setter and may be null.
 */
package via.rider.frontend.entity.login;

import java.io.Serializable;

/** Details of a login through an outside account service (SSO / IDM). */
public class ExternalLoginDetails implements Serializable {
    private String accountServiceName;

    public String getAccountServiceName() {
        return accountServiceName;
    }
}

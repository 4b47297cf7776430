/*
 * Immutable pair of the rider's new phone and email, both set once in the constructor. Nothing
 * checks them, so either may be null.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;

/** Profile fields the rider changed: the new phone and email. */
public class UpdatedRiderInfo implements Serializable {
    private final String phone;
    private final String email;

    public UpdatedRiderInfo(String phone, String email) {
        this.phone = phone;
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}

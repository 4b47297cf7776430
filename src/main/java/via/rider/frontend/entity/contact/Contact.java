package via.rider.frontend.entity.contact;

import java.io.Serializable;

/** How to reach the rider. */
public class Contact implements Serializable {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}

package via.rider.frontend.entity.contact;

import java.io.Serializable;

/** How to reach the rider. */
public class Contact implements Serializable {
    private String email;

    public String getEmail() {
        return email;
    }
}

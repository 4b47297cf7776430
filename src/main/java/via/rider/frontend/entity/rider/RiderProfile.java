package via.rider.frontend.entity.rider;

import java.io.Serializable;

import via.rider.frontend.entity.contact.Contact;

/** The rider's personal details. */
public class RiderProfile implements Serializable {
    private Contact contact;

    public Contact getContact() {
        return contact;
    }
}

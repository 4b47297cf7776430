package via.rider.frontend.entity.rider;

import java.io.Serializable;

/** A rider's name. */
public class RiderName implements Serializable {
    private final String firstName;
    private final String lastName;
    private final String middleName;

    public RiderName(String firstName, String lastName, String middleName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }
}

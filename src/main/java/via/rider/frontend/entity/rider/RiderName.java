/*
 * Holds a rider's first, last and middle names; it serves as the name in both RiderInfoForInit and
 * RiderProfile. The no-argument constructor leaves all three names null.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;

/** A rider's name. */
public class RiderName implements Serializable {
    private String firstName;
    private String lastName;
    private String middleName;

    public RiderName() {
    }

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

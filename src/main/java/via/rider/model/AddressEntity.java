/*
 * Holds a single full address string, which the no-argument constructor leaves null.
 */
package via.rider.model;

/** An address as the rider sees it. */
public class AddressEntity {
    private String fullAddress;

    public AddressEntity() {
    }

    public AddressEntity(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }
}

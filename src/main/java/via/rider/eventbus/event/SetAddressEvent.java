/*
 * Immutable event carrying one address string, fixed at construction and returned unchanged by
 * getAddress.
 */
package via.rider.eventbus.event;

/** An address to show in the address bar as it is. */
public class SetAddressEvent {
    private final String address;

    public SetAddressEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

package via.rider.interfaces;

import via.rider.model.AddressEntity;
import via.rider.model.AddressType;

/** What the pickup/dropoff presenter reads from its view. */
public interface PickupDropoffContract {
    /** The address the bar of that type shows. */
    AddressEntity getAddress(AddressType type);
}

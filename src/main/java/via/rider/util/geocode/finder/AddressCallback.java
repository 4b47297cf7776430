/*
 * Callback through which an address lookup delivers its result.
 */
package via.rider.util.geocode.finder;

import via.rider.util.geocode.AddressResult;

/** Gets the address found; null for an address type without a placeholder. */
public interface AddressCallback {
    void onAddressFound(AddressResult result);
}

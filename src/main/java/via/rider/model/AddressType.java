/*
 * Four address slots: pickup, dropoff, a prescheduled dropoff and a favorite.
 */
package via.rider.model;

/** Which address is being set. */
public enum AddressType {
    PICKUP,
    DROPOFF,
    PRESCHEDULED_DROPOFF,
    FAVORITE
}

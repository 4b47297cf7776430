/*
 * Who serves a ride; CancelRideRequest sends it as rideSupplier.
 */
package via.rider.frontend.entity.ride;

/** Who serves a ride. */
public enum RideSupplier {
    VIA,
    SHARED_TAXI
}

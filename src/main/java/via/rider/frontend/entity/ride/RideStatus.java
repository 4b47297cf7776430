package via.rider.frontend.entity.ride;

/** The state of a ride. */
public enum RideStatus {
    SEARCHING_FOR_DRIVER,
    NO_AVAILABLE_DRIVER,
    NO_SHOW
}

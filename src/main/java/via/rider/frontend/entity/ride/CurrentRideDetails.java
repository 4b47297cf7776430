package via.rider.frontend.entity.ride;

import java.io.Serializable;

/** The rider's ride in progress. */
public class CurrentRideDetails implements Serializable {
    private RideStatus rideStatus;

    public RideStatus getRideStatus() {
        return rideStatus;
    }
}

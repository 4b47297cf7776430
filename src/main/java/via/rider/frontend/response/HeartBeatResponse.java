package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.ride.CurrentRideDetails;
import via.rider.frontend.entity.ride.RideStatus;

/** The server's answer to a heartbeat: the ride in progress and what is pending. */
public class HeartBeatResponse implements Serializable {
    private CurrentRideDetails currentRideDetails;
    private RideStatus pendingRideStatus;
    private Object feedbackRide;

    public CurrentRideDetails getCurrentRideDetails() {
        return currentRideDetails;
    }

    public RideStatus getPendingRideStatus() {
        return pendingRideStatus;
    }

    /** The finished ride awaiting the rider's feedback, or null. */
    public Object getFeedbackRide() {
        return feedbackRide;
    }
}

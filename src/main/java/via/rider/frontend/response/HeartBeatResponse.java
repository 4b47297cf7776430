/*
 * Deserialized from each heartbeat answer and only carries it. Every field is a reference type, so
 * any part the server omits reads null. Callers must check each part before use.
 */
package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.ride.CurrentRideDetails;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.infra.entity.announcement.Announcement;

/** The server's answer to a heartbeat: the ride in progress and what is pending. */
public class HeartBeatResponse implements Serializable {
    private CurrentRideDetails currentRideDetails;
    private RideStatus pendingRideStatus;
    /**
     * Typed as Object, so Jackson fills it with whatever JSON shape arrives, a Map for a JSON
     * object. Callers must inspect or convert it themselves.
     */
    private Object feedbackRide;
    private Announcement announcement;
    private String boardingPass;
    private String noAvailableDriverMessage;
    private RideSupplier rideSupplier;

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

    public Announcement getAnnouncement() {
        return announcement;
    }

    /** The code to show when boarding, or null when the ride needs none. */
    public String getBoardingPass() {
        return boardingPass;
    }

    public String getNoAvailableDriverMessage() {
        return noAvailableDriverMessage;
    }

    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }
}

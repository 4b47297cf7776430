/*
 * Snapshot of the rider's ride in progress: its RideStatus, how far driver assignment got, the
 * ride and prescheduled ride ids, the driver's name and the passenger count.
 */
package via.rider.frontend.entity.ride;

import java.io.Serializable;

/** The rider's ride in progress. */
public class CurrentRideDetails implements Serializable {
    private RideStatus rideStatus;
    private AssignmentStatus status;
    private Long rideId;
    /**
     * Boxed, so it is null when absent. CancelPrescheduledSeriesRequest takes this id.
     */
    private Long prescheduledRideId;
    private String driverName;
    private int passengers;

    public RideStatus getRideStatus() {
        return rideStatus;
    }

    /** How far assigning a driver got. */
    public AssignmentStatus getStatus() {
        return status;
    }

    public Long getRideId() {
        return rideId;
    }

    public Long getPrescheduledRideId() {
        return prescheduledRideId;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getPassengers() {
        return passengers;
    }
}

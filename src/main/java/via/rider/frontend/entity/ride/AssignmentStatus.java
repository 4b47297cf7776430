/*
 * Driver assignment steps, as CurrentRideDetails.getStatus reports them.
 */
package via.rider.frontend.entity.ride;

/** How far assigning a driver to a ride got. */
public enum AssignmentStatus {
    PENDING_FOR_ASSIGNMENT,
    ASSIGNED,
    FAILED_ASSIGNMENT,
    DELAYED_ASSIGNMENT
}

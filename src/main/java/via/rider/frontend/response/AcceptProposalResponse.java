/*
 * Holds the two ids the backend returns when a proposal is accepted; both are boxed, so either
 * reads null when the answer omits it.
 */
package via.rider.frontend.response;

/** The ride booked from a proposal; a prescheduled one has its prescheduled ride id. */
public class AcceptProposalResponse {
    private Long rideId;
    private Long prescheduledRideId;

    public Long getRideId() {
        return rideId;
    }

    public Long getPrescheduledRideId() {
        return prescheduledRideId;
    }
}

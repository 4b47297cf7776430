/*
 * Holds the outcome of a passenger count change as read from JSON. A missing flag or count reads
 * false or 0, and a missing reference field reads null.
 */
package via.rider.frontend.response;

import via.rider.infra.entity.announcement.Announcement;

/** The result of a passenger count change: the ride's count after it, and the announcement telling the rider. */
public class UpdatePassengerCountResponse {
    private boolean success;
    /**
     * int, so an absent count reads 0, the same as a real zero; read success alongside it.
     */
    private int newCount;
    private Long rideId;
    private Announcement announcement;

    public boolean isSuccess() {
        return success;
    }

    public int getNewCount() {
        return newCount;
    }

    public Long getRideId() {
        return rideId;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}

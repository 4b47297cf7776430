package via.rider.frontend.response;

import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.infra.entity.announcement.Announcement;

/** The updated profile, with a message and maybe an announcement. */
public class UpdateRiderInfoResponse {
    private RiderProfile riderProfile;
    private String message;
    private Announcement announcement;

    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    public String getMessage() {
        return message;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}

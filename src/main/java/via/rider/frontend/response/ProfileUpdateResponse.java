/*
 * Carries the result of a profile save as read from JSON. The profile, message and announcement
 * are independent, and any of them reads null when omitted, so callers check each before showing
 * it.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.infra.entity.announcement.Announcement;

/** The saved profile, with a message and maybe an announcement (e.g. verify the new email). */
public class ProfileUpdateResponse {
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

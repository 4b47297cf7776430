/*
 * Holds one Announcement, read through getAnnouncement and null until the field is filled.
 */
package via.rider.frontend.entity.announcement;

import via.rider.infra.entity.announcement.Announcement;

/** An answer that carries an announcement, such as a failed web login. */
public class AnnouncementResponse {
    private Announcement announcement;

    public Announcement getAnnouncement() {
        return announcement;
    }
}

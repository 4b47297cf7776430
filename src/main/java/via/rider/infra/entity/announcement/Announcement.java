package via.rider.infra.entity.announcement;

import java.io.Serializable;

/** A message the backend wants shown to the rider. */
public class Announcement implements Serializable {
    private Long announcementId;
    private String body;

    public Long getAnnouncementId() {
        return announcementId;
    }

    public String getBody() {
        return body;
    }
}

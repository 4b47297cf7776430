/*
 * A Serializable message model read from JSON: an id, a title, a body and its buttons. Any of them
 * reads null when omitted, so callers check the button list before iterating it.
 */
package via.rider.infra.entity.announcement;

import java.io.Serializable;
import java.util.List;

/** A message the backend wants shown to the rider. */
public class Announcement implements Serializable {
    private Long announcementId;
    private String title;
    private String body;
    private List<AnnouncementButton> buttons;

    public Long getAnnouncementId() {
        return announcementId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public List<AnnouncementButton> getButtons() {
        return buttons;
    }
}

/*
 * Holds the optional inputs of a button action; each field is null unless the backend sends it.
 */
package via.rider.infra.entity.announcement;

import java.io.Serializable;

/** What an announcement button's action needs, such as the URL it opens. */
public class AnnouncementActionData implements Serializable {
    private String url;
    private Long prescheduledRideId;

    public String getUrl() {
        return url;
    }

    public Long getPrescheduledRideId() {
        return prescheduledRideId;
    }
}

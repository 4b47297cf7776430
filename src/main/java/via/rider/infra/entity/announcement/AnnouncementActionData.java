package via.rider.infra.entity.announcement;

import java.io.Serializable;

/** What an announcement button's action needs, such as the URL it opens. */
public class AnnouncementActionData implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}

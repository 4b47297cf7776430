package via.rider.infra.entity.announcement;

import java.io.Serializable;

/** A button of an announcement. */
public class AnnouncementButton implements Serializable {
    private String label;

    public String getLabel() {
        return label;
    }
}

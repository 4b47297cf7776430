/*
 * Pairs a button's label with its AnnouncementButtonAction and the data that action needs. Any of
 * these reads null when omitted.
 */
package via.rider.infra.entity.announcement;

import java.io.Serializable;

/** A button of an announcement: its label and what it does. */
public class AnnouncementButton implements Serializable {
    private String label;
    private AnnouncementButtonAction action;
    private AnnouncementActionData actionData;

    public String getLabel() {
        return label;
    }

    public AnnouncementButtonAction getAction() {
        return action;
    }

    public AnnouncementActionData getActionData() {
        return actionData;
    }
}

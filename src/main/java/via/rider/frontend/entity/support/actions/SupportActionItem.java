/*
 * Pairs a help action, given as an ActionId, with the title of its item. The three actions contact
 * the driver, change the passenger count or cancel the ride.
 */
package via.rider.frontend.entity.support.actions;

import java.io.Serializable;

/** A help action offered for a ride. */
public class SupportActionItem implements Serializable {
    /** What a support action does. */
    public enum ActionId {
        CONTACT_DRIVER,
        CHANGE_PASSENGERS,
        CANCEL_RIDE
    }

    private ActionId actionId;
    private String itemTitle;

    public ActionId getActionId() {
        return actionId;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}

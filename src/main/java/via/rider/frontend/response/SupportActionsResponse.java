/*
 * Wraps the supportActionsList field of the JSON answer; the list is returned as stored, null when
 * absent.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.support.actions.SupportActionItem;

/** The help actions offered for the rider's ride. */
public class SupportActionsResponse {
    private List<SupportActionItem> supportActionsList;

    public List<SupportActionItem> getSupportActionsList() {
        return supportActionsList;
    }
}

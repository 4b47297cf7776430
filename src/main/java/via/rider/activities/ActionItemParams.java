/*
 * A string map that describes one support action item. It holds the action's enum name, its title
 * and its one-based position in the response's action list. It also keeps the activity, the item
 * and the response it was built from.
 */
package via.rider.activities;

import java.util.HashMap;

import via.rider.frontend.entity.support.actions.SupportActionItem;
import via.rider.frontend.response.SupportActionsResponse;

class ActionItemParams extends HashMap<String, String> {

    final MapActivity activity;
    final SupportActionItem actionItem;
    final SupportActionsResponse actionsResponse;

    ActionItemParams(MapActivity activity, SupportActionItem actionItem, SupportActionsResponse actionsResponse) {
        this.activity = activity;
        this.actionItem = actionItem;
        this.actionsResponse = actionsResponse;

        put("action_type", actionItem.getActionId().name());
        put("action_title", actionItem.getItemTitle());
        // indexOf gives -1 when the item is not in the list, so the stored position becomes "0";
        // the first item gives "1".
        put("index_in_list", String.valueOf(actionsResponse.getSupportActionsList().indexOf(actionItem) + 1));
    }
}

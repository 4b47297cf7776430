/*
 * Concrete ResultBase. The one-argument constructor leaves the details null.
 */
package via.rider.model.selection;

import via.rider.frontend.entity.result.ResultDetails;

public class DefaultResult extends ResultBase {

    public DefaultResult(boolean isPrimary, ResultDetails details) {
        super(isPrimary, details);
    }

    public DefaultResult(boolean isPrimary) {
        super(isPrimary, null);
    }
}

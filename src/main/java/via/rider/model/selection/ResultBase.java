/*
 * Holds a result's primary flag and its details. Both are set only in the constructor and exposed
 * by getters, and details may be null.
 */
package via.rider.model.selection;

import via.rider.frontend.entity.result.ResultDetails;

public abstract class ResultBase {
    private boolean primary;
    private ResultDetails details;

    public ResultBase(boolean primary, ResultDetails details) {
        this.primary = primary;
        this.details = details;
    }

    public ResultDetails getDetails() {
        return details;
    }

    public boolean isPrimary() {
        return primary;
    }
}

/*
 * Holds one prescheduling method as a string, plus the label for its set-time button. Both are
 * read-only, with no setters.
 */
package via.rider.frontend.prescheduling;

import java.io.Serializable;

/** A way to preschedule (by pickup or by arrival time) and the text of its set-time button. */
public class PrescheduledSelection implements Serializable {
    private String method;
    private String prescheduledSelectionButtonText;

    public String getMethod() {
        return method;
    }

    public String getPrescheduledSelectionButtonText() {
        return prescheduledSelectionButtonText;
    }
}

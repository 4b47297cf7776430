/*
 * A two-line header built in code, with a step line above a title line. showStep fills the step
 * line from the step's position and the number of steps, and showTitleOnly hides it. The click
 * setup copies the current title into the content description.
 */
package via.rider.components.tracking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import zurich.pikmi.R;

/** A header above a booking step: the step's place in the flow and its title. */
public class BookingFlowTrackingHeaderView extends LinearLayout {
    private final TextView stepView;
    private final TextView titleView;

    public BookingFlowTrackingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        stepView = new TextView(context);
        stepView.setId(R.id.tvFlowStep);
        titleView = new TextView(context);
        titleView.setId(R.id.tvFlowTitle);
        addView(stepView);
        addView(titleView);
    }

    /** A step can be shown when the flow has more than one step. */
    public boolean canShowStep() {
        // With the three constants declared, this is always true.
        return BookingFlowStep.values().length > 1;
    }

    public void showStep(String stepName) {
        // valueOf throws for a name that is no constant; e.g. DETAILS gives its number 2 and the
        // total 3.
        stepView.setText(getContext().getString(R.string.booking_step_of,
                BookingFlowStep.valueOf(stepName).ordinal() + 1, BookingFlowStep.values().length));
        stepView.setVisibility(VISIBLE);
    }

    public void showTitleOnly() {
        stepView.setVisibility(GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setHeaderClickListener(OnClickListener listener, String stepName, boolean announce) {
        setOnClickListener(listener);
        // Reads the title when called, so setTitleText must come first or the description keeps
        // the old title.
        setContentDescription(titleView.getText());
        if (announce) {
            announceForAccessibility(titleView.getText());
        }
    }
}

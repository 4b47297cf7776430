/*
 * Holds one details text and two optional callbacks. show makes the view visible and can announce
 * the text for accessibility. It then tells the enable-Next observer whether the text is
 * non-empty, and passes forceUpdateView to the height observer.
 */
package via.rider.components.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.infra.interfaces.ActionCallback;
import zurich.pikmi.R;

/** The booking-details step: what is about to be booked. */
public class BookingDetailsView extends LinearLayout {
    private final TextView detailsText;
    private ActionCallback<Boolean> heightObserver;
    private ActionCallback<Boolean> enableNextObserver;

    public BookingDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        detailsText = new TextView(context);
        detailsText.setId(R.id.tvBookingDetails);
        addView(detailsText);
    }

    public void setOnViewHeightChangeObserver(ActionCallback<Boolean> observer) {
        heightObserver = observer;
    }

    public void setEnableNextButtonObserver(ActionCallback<Boolean> observer) {
        enableNextObserver = observer;
    }

    public void setDetails(String details) {
        detailsText.setText(details);
    }

    /** Shows the step; Next is enabled once there are details to book. */
    public void show(boolean shouldReadUpdatedView, boolean forceUpdateView) {
        setVisibility(VISIBLE);
        if (shouldReadUpdatedView) {
            announceForAccessibility(detailsText.getText());
        }
        // Observers are optional, and an unset one is skipped; for example, empty details send
        // false, so Next stays disabled.
        if (enableNextObserver != null) {
            enableNextObserver.call(detailsText.length() > 0);
        }
        if (heightObserver != null) {
            // Called last, so the height observer runs after the view is visible and the text has
            // been checked.
            heightObserver.call(forceUpdateView);
        }
    }
}

/*
 * A row of a minus button, a count label and a plus button that holds a working passenger count
 * and a separately confirmed count. Every click goes through setPassengerCount, which clamps the
 * count and relabels it. confirm copies the working count into the confirmed one, so
 * getConfirmedCount stays behind the rider's edits until confirm is called. show makes the row
 * visible, then notifies the next-button observer (always with true) and the height observer, each
 * only if one has been set.
 */
package via.rider.components.passengers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.infra.interfaces.ActionCallback;
import zurich.pikmi.R;

/** The passengers step: how many riders travel, 1 to MAX_PASSENGERS. Also the booked ride's picker. */
public class ExtraPassengersView extends LinearLayout {
    public static final int MAX_PASSENGERS = 8;

    private final TextView countText;
    /**
     * Working count changed by the buttons; the confirmed count below only follows it on confirm,
     * and both start at 1.
     */
    private int count = 1;
    private int confirmedCount = 1;
    private ActionCallback<Boolean> heightObserver;
    private ActionCallback<Boolean> enableNextObserver;

    public ExtraPassengersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button minus = new Button(context);
        minus.setId(R.id.btnFewerPassengers);
        minus.setText("-");
        countText = new TextView(context);
        countText.setId(R.id.tvPassengerCount);
        Button plus = new Button(context);
        plus.setId(R.id.btnMorePassengers);
        plus.setText("+");
        addView(minus);
        addView(countText);
        addView(plus);
        minus.setOnClickListener(v -> setPassengerCount(count - 1, false));
        plus.setOnClickListener(v -> setPassengerCount(count + 1, false));
        // Sets the first label; without this the count text would stay empty until the first
        // click.
        setPassengerCount(1, false);
    }

    public void setOnViewHeightChangeObserver(ActionCallback<Boolean> observer) {
        heightObserver = observer;
    }

    public void setEnableNextButtonObserver(ActionCallback<Boolean> observer) {
        enableNextObserver = observer;
    }

    /** Sets the count within 1..MAX_PASSENGERS; reverted marks it as a change that was put back. */
    public void setPassengerCount(int passengers, boolean reverted) {
        // Clamps both ways: 0 becomes 1 and 9 becomes 8, so at either end a further click changes
        // nothing.
        count = Math.max(1, Math.min(MAX_PASSENGERS, passengers));
        // The count both picks the plural form and fills its number, e.g. 3 gives the plural text
        // with 3 in it.
        countText.setText(getResources().getQuantityString(R.plurals.passenger_count, count, count));
        // The activated state marks a value that was put back; every button click passes false,
        // which clears it.
        countText.setActivated(reverted);
    }

    /** The count the rider confirmed with Next. */
    public int getConfirmedCount() {
        return confirmedCount;
    }

    public void confirm() {
        confirmedCount = count;
    }

    public void show(boolean forceUpdateView) {
        setVisibility(VISIBLE);
        if (enableNextObserver != null) {
            enableNextObserver.call(true);
        }
        if (heightObserver != null) {
            heightObserver.call(forceUpdateView);
        }
    }
}

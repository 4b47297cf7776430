/*
 * Each constant carries its title string resource; declaration order is the flow order, since the
 * header shows the ordinal plus one as the step number.
 */
package via.rider.components.tracking;

import zurich.pikmi.R;

/** The steps of booking a ride that a tracking header can name. */
public enum BookingFlowStep {
    PROPOSALS(R.string.booking_step_proposals),
    DETAILS(R.string.booking_step_details),
    PASSENGERS(R.string.booking_step_passengers);

    private final int titleResId;

    BookingFlowStep(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}

/*
 * A mutable holder for slot times as Long values and a nullable picked time; setTimeslots replaces
 * the contents of the one list, so a list already taken from getTimeslots sees the new slots.
 */
package via.rider.components.timepicker.timeslots;

import java.util.ArrayList;
import java.util.List;

/** The times a ride can be prescheduled at, and the one the rider picked (null until then). */
public class RideSchedule {
    private final List<Long> timeslots = new ArrayList<>();
    private Long selectedTime;

    public List<Long> getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(List<Long> slots) {
        timeslots.clear();
        timeslots.addAll(slots);
    }

    public Long getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(Long selectedTime) {
        this.selectedTime = selectedTime;
    }
}

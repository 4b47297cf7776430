/*
 * Three independent lists read from one JSON answer. Each getter returns its list as stored, null
 * when the answer omits it.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.prescheduling.PrescheduledSelection;

/** The times rides can be prescheduled at, the ways to preschedule and the booking types offered. */
public class TimeslotsResponse {
    /**
     * Boxed Longs, so a JSON null inside the list stays null instead of failing.
     */
    private List<Long> timeslots;
    private List<PrescheduledSelection> methods;
    private List<String> bookingTypes;

    public List<Long> getTimeslots() {
        return timeslots;
    }

    public List<PrescheduledSelection> getMethods() {
        return methods;
    }

    public List<String> getBookingTypes() {
        return bookingTypes;
    }
}

/*
 * Eagerly created singleton holding the last timeslot response in memory as two lists,
 * prescheduling selections and booking type names. update replaces both wholesale, and
 * getSelection hands out the stored selection objects themselves.
 */
package via.rider.repository;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.prescheduling.PrescheduledSelection;
import via.rider.frontend.response.TimeslotsResponse;

/** The prescheduling setup the server last sent: ways to preschedule and booking types. */
public class PreschedulingTimeslotsRepository {
    private static final PreschedulingTimeslotsRepository INSTANCE = new PreschedulingTimeslotsRepository();

    private final List<PrescheduledSelection> selections = new ArrayList<>();
    private final List<String> bookingTypes = new ArrayList<>();

    public static PreschedulingTimeslotsRepository getInstance() {
        return INSTANCE;
    }

    public void update(TimeslotsResponse response) {
        // Clearing first makes each response replace rather than extend the old one; the response
        // and both its lists must be non-null, or addAll throws.
        selections.clear();
        selections.addAll(response.getMethods());
        bookingTypes.clear();
        bookingTypes.addAll(response.getBookingTypes());
    }

    public boolean containsBothImmediateAndScheduleBookingTypes() {
        // Needs both exact strings, e.g. ["IMMEDIATE"] gives false and ["PRESCHEDULED",
        // "IMMEDIATE"] gives true.
        return bookingTypes.contains("IMMEDIATE") && bookingTypes.contains("PRESCHEDULED");
    }

    public List<String> getSupportedTimeslotMethods() {
        List<String> methods = new ArrayList<>();
        for (PrescheduledSelection selection : selections) {
            methods.add(selection.getMethod());
        }
        return methods;
    }

    public PrescheduledSelection getSelection(String method) {
        for (PrescheduledSelection selection : selections) {
            if (selection.getMethod().equals(method)) {
                return selection;
            }
        }
        // The first selection with an equal method wins; no match, or no update yet, gives null.
        return null;
    }
}

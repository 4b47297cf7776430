/*
 * Only a container for the Tracker interface, which gets the origin as a string and the time as a
 * long.
 */
package via.rider.analytics.events.timetable;

/** Analytics of the prescheduling timetable. */
public class TimetableAnalytics {
    /** Told which time the rider confirmed, and where the scheduler was opened from. */
    public interface Tracker {
        void onTimeslotConfirmed(String origin, long time);
    }
}

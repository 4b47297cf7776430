/*
 * Keeps one pending passenger count in a static field shared across the process; null means
 * nothing is pending, and reset restores that state.
 */
package via.rider.util;

/** The passenger count change the rider has asked for and not yet seen answered. */
public class PassengerCountHelper {
    private static Integer pendingCount;

    public static void setPending(int count) {
        pendingCount = count;
    }

    public static Integer getPending() {
        return pendingCount;
    }

    public static void reset() {
        pendingCount = null;
    }
}

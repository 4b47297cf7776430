/*
 * A process-wide singleton holding step names as strings. Only PROPOSALS is put in the header set,
 * and nothing in this class adds to the open-app set, so isOpenAppFlow is false for every name.
 */
package via.rider.components.tracking;

import java.util.HashSet;
import java.util.Set;

/** Which booking-flow steps show a tracking header, and which the app was opened into. */
public class TrackingManager {
    private static final TrackingManager INSTANCE = new TrackingManager();

    private final Set<String> headerSteps = new HashSet<>();
    private final Set<String> openAppFlowSteps = new HashSet<>();

    private TrackingManager() {
        // Steps are stored by the enum's name(), so lookups must pass that exact spelling.
        headerSteps.add(BookingFlowStep.PROPOSALS.name());
    }

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowHeader(String stepName) {
        return headerSteps.contains(stepName);
    }

    public boolean isOpenAppFlow(String stepName) {
        return openAppFlowSteps.contains(stepName);
    }
}

/*
 * Event class built with the editing flag the pickup bar reports.
 */
package via.rider.eventbus.event;

/** The pickup bar's state: whether it is being edited. */
public class PickupStateEvent {
    public PickupStateEvent(boolean editing) {
    }
}

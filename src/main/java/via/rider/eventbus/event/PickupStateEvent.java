package via.rider.eventbus.event;

/** The pickup bar's state: whether it is being edited. */
public class PickupStateEvent {
    private final boolean editing;

    public PickupStateEvent(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }
}

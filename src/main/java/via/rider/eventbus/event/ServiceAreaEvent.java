/*
 * Immutable event tagged with a Type, and SERVICE_AREA_LOADED is the only kind it can report.
 */
package via.rider.eventbus.event;

/** A change of the service area the map holds. */
public class ServiceAreaEvent {
    public enum Type {
        SERVICE_AREA_LOADED
    }

    private final Type type;

    public ServiceAreaEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}

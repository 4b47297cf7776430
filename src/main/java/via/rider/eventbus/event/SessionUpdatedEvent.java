/*
 * Immutable event holding, from construction, a flag that is true when the payment profiles
 * changed.
 */
package via.rider.eventbus.event;

/** Posted after the session changed; says whether the payment profiles did. */
public class SessionUpdatedEvent {
    private final boolean personasUpdated;

    public SessionUpdatedEvent(boolean personasUpdated) {
        this.personasUpdated = personasUpdated;
    }
}

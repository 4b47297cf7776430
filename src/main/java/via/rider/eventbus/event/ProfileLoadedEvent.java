package via.rider.eventbus.event;

/** The profile screen has filled its form from a freshly loaded account. */
public class ProfileLoadedEvent {
}

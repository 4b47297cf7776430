package via.rider.eventbus.event;

/** The network came back. */
public class OnInternetConnectedEvent {
}

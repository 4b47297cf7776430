package via.rider.eventbus.event;

/** Pickup and dropoff were reset. */
public class ResetEvent {
}

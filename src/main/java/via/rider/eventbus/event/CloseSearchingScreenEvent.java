package via.rider.eventbus.event;

/** Closes the searching-for-driver screen. */
public class CloseSearchingScreenEvent {
}

package via.rider.eventbus.event;

/** The rider asked to check again whether the email is verified. */
public class RefreshEmailEvent {
}

package via.rider.eventbus.event;

/** The drawer's Next button was tapped. */
public class NextButtonClickEvent {
}

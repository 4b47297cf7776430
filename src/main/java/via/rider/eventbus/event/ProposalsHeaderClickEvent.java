package via.rider.eventbus.event;

/** The proposals' tracking header was tapped. */
public class ProposalsHeaderClickEvent {
    private final boolean clicked;

    public ProposalsHeaderClickEvent(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }
}

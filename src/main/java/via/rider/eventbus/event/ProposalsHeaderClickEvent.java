/*
 * Event object built with a flag for the header tap.
 */
package via.rider.eventbus.event;

/** The proposals' tracking header was tapped. */
public class ProposalsHeaderClickEvent {
    public ProposalsHeaderClickEvent(boolean clicked) {
    }
}

/*
 * Three plain filter values with no data attached.
 */
package via.rider.frontend.entity.tickets;

/** The ticket states a tickets list can be narrowed to. */
public enum TicketFilter {
    ACTIVE, USED, EXPIRED
}

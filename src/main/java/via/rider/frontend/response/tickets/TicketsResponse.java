/*
 * Holds one page of tickets read from JSON. Each Ticket carries an id, a name and its status as a
 * TicketFilter value. nextCursor is boxed, so the last page's null cursor survives
 * deserialization.
 */
package via.rider.frontend.response.tickets;

import java.util.List;

import via.rider.frontend.entity.tickets.TicketFilter;

/** One page of the rider's tickets; nextCursor asks for the next page, null after the last. */
public class TicketsResponse {
    private List<Ticket> tickets;
    private Long nextCursor;

    public List<Ticket> getTickets() {
        return tickets;
    }

    public Long getNextCursor() {
        return nextCursor;
    }

    /**
     * Static, so Jackson can create a Ticket without an enclosing TicketsResponse.
     */
    public static class Ticket {
        /**
         * Primitive, so a ticket without an id reads 0.
         */
        private long id;
        private String name;
        private TicketFilter status;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public TicketFilter getStatus() {
            return status;
        }
    }
}

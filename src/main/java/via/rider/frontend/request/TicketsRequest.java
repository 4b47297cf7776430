/*
 * Builds the tickets page call. The credentials, activation status, status filter and cursor go
 * into the inherited body, and the overrides give the fixed path and the answer class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.tickets.TicketFilter;
import via.rider.frontend.response.tickets.TicketsResponse;
import via.rider.infra.frontend.ViaBaseRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/** Asks for a page of the rider's tickets, narrowed by the filter (null for all), from the cursor on. */
public class TicketsRequest extends ViaBaseRequest<TicketsResponse> {
    public TicketsRequest(Credentials credentials, Long activationStatus, TicketFilter status, Long cursor,
                          ResponseListener<TicketsResponse> listener, ErrorListener errorListener) {
        super(listener, errorListener);
        body.put("credentials", credentials);
        // activationStatus and status are separate keys: a Long and a TicketFilter.
        body.put("activationStatus", activationStatus);
        body.put("status", status);
        // The cursor is put as given; the shown code keeps no paging state between calls.
        body.put("cursor", cursor);
    }

    @Override
    protected String getPath() {
        return "/tickets";
    }

    @Override
    protected Class<TicketsResponse> getResponseClass() {
        return TicketsResponse.class;
    }
}

/*
 * Wraps a ticket request in LiveData: the returned object already holds a loading resource and is
 * later filled by the request's success callback or error callback.
 */
package via.rider.components.tickets;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.entity.tickets.TicketFilter;
import via.rider.frontend.request.TicketsRequest;
import via.rider.frontend.response.tickets.TicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;

/** Fetches the rider's tickets from the backend. */
public class TicketsRepository {

    /** LOADING at once, then SUCCESS with the page or ERROR with the request's error. */
    public LiveData<Resource<TicketsResponse>> fetchTickets(Credentials credentials, Long activationStatus,
                                                            TicketFilter status, Long cursor) {
        // Starting with loading means an observer attached at once gets that state, since LiveData
        // hands its current value to new observers.
        MutableLiveData<Resource<TicketsResponse>> result = new MutableLiveData<>(Resource.loading(null));
        // The request is sent before the LiveData is returned; setValue must run on the main
        // thread, so the callbacks have to arrive there.
        new TicketsRequest(credentials, activationStatus, status, cursor,
                response -> result.setValue(Resource.success(response)),
                error -> result.setValue(Resource.error(error, null))).send();
        return result;
    }
}

/*
 * Loads ticket pages for a screen: loadTickets asks TicketsRepository for a LiveData and relays
 * its LOADING, ERROR and SUCCESS results through ticketsLiveData, which the UI observes.
 */
package via.rider.model.login.statuslookup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import via.rider.components.tickets.TicketsRepository
import via.rider.frontend.entity.auth.Credentials
import via.rider.frontend.entity.tickets.TicketFilter
import via.rider.frontend.response.tickets.TicketsResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

class TicketsViewModel(application: Application) : AndroidViewModel(application) {

    val ticketsLiveData = MediatorLiveData<Resource<TicketsResponse>>()

    private val ticketsRepository: TicketsRepository = TicketsRepository()
    /**
     * Set only on a SUCCESS that carries data; reading it before the first such result throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ticketsResponseData: TicketsResponse

    /**
     * Kept so the next loadTickets call can detach it; otherwise a slower earlier request could
     * still overwrite ticketsLiveData after a newer one.
     */
    private var ticketsSource: LiveData<Resource<TicketsResponse>>? = null

    fun loadTickets(credentials: Credentials?, activationStatus: Long?, status: TicketFilter?, cursor: Long?) {
            // Each call replaces the previous source with the repository's LiveData; the mediator
            // republishes its states as LOADING, ERROR or SUCCESS resources.
            ticketsSource?.let { ticketsLiveData.removeSource(it) }
            val source = ticketsRepository.fetchTickets(credentials, activationStatus, status, cursor)
            ticketsSource = source
            ticketsLiveData.addSource(source) { result ->
                when (result.status) {
                    Status.LOADING ->  ticketsLiveData.value = Resource.loading(null)

                    Status.ERROR -> {
                        // An ERROR without an error object publishes nothing, so observers keep
                        // the previous value.
                        result.error?.let { error -> ticketsLiveData.value = Resource.error(error, null) }
                    }

                    Status.SUCCESS -> {
                        // A SUCCESS with null data is likewise dropped, and ticketsResponseData
                        // keeps its earlier response.
                        result.data?.let { data ->
                            ticketsResponseData = data
                            ticketsLiveData.value = Resource.success(ticketsResponseData)
                        }
                    }
                }
            }
    }
}

/*
 * Lists the rider's tickets a page at a time through TicketsViewModel. The filter buttons and the
 * More button all call loadTickets, which asks the view model for a page using the stored
 * credentials, the current filter and a cursor. The view model's LiveData then delivers each
 * Resource to showTickets. The filter field is shared state: More keeps it, while a filter button
 * replaces it and starts again from the first page.
 */
package via.rider.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import via.rider.frontend.entity.tickets.TicketFilter;
import via.rider.frontend.response.tickets.TicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.frontend.repository.core.Status;
import via.rider.model.login.statuslookup.TicketsViewModel;
import via.rider.repository.CredentialsRepository;

import zurich.pikmi.R;

/** The rider's tickets: all of them, or those active, used or expired, a page at a time. */
public class TicketsActivity extends BaseActivity {
    private TicketsViewModel viewModel;
    /**
     * Null means all tickets. It is read on every load, so More keeps whichever filter was chosen
     * last.
     */
    private TicketFilter filter;
    private View progress;
    private TextView ticketsText;
    private TextView errorText;
    private View moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        progress = findViewById(R.id.pbTickets);
        ticketsText = findViewById(R.id.tvTickets);
        errorText = findViewById(R.id.tvTicketsError);
        moreButton = findViewById(R.id.btnMoreTickets);
        viewModel = ViewModelProviders.of(this).get(TicketsViewModel.class);
        // Every Resource the view model posts, whether loading, error or success, reaches
        // showTickets while the activity is at least started.
        viewModel.getTicketsLiveData().observe(this, this::showTickets);
        findViewById(R.id.btnAllTickets).setOnClickListener(v -> filterBy(null));
        findViewById(R.id.btnActiveTickets).setOnClickListener(v -> filterBy(TicketFilter.ACTIVE));
        findViewById(R.id.btnUsedTickets).setOnClickListener(v -> filterBy(TicketFilter.USED));
        findViewById(R.id.btnExpiredTickets).setOnClickListener(v -> filterBy(TicketFilter.EXPIRED));
        // The cursor comes from the response the view model keeps, the same response whose
        // non-null cursor made this button visible.
        moreButton.setOnClickListener(v -> loadTickets(viewModel.getTicketsResponseData().getNextCursor()));
        // Loads the first page with no filter, so all tickets show.
        loadTickets(null);
    }

    /** Shows the first page of the tickets in the status (all without one). */
    private void filterBy(TicketFilter status) {
        filter = status;
        loadTickets(null);
    }

    private void loadTickets(Long cursor) {
        // When no credentials are stored, null is passed on; the second argument is always null
        // here.
        viewModel.loadTickets(new CredentialsRepository(this).getCredentials().orElse(null), null, filter, cursor);
    }

    /** Loading shows the progress, an error its message; both keep the tickets shown last. */
    private void showTickets(Resource<TicketsResponse> resource) {
        progress.setVisibility(resource.status == Status.LOADING ? View.VISIBLE : View.GONE);
        // Any status other than ERROR sets null, which clears a message left by an earlier error.
        errorText.setText(resource.status == Status.ERROR ? resource.error.getMessage() : null);
        if (resource.status == Status.SUCCESS) {
            StringBuilder tickets = new StringBuilder();
            for (TicketsResponse.Ticket ticket : resource.data.getTickets()) {
                tickets.append(ticket.getName()).append(" (").append(ticket.getStatus()).append(")\n");
            }
            // Each ticket becomes "name (status)" on its own line, and trim drops the last
            // newline. The text is replaced, not appended, so after More only that page shows.
            ticketsText.setText(tickets.toString().trim());
            // The button is hidden on the last page, where the cursor is null.
            moreButton.setVisibility(resource.data.getNextCursor() != null ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Shows ride proposals as rows with ride type, price, pickup time and, when expanded, duration,
 * and tracks one selected row by position. Tapping a row moves the selection, rebinds the old and
 * new rows, and tells the Listener. Tapping the info icon asks the Listener for the price
 * breakdown. setItemsClickable gates both taps, and setExpanded redraws every row.
 */
package via.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import via.rider.frontend.entity.proposal.Proposal;
import via.rider.model.ProposalItem;
import zurich.pikmi.R;

/** The proposal rows: ride type, price and pickup time; one row is selected. */
public class ProposalsAdapter extends RecyclerView.Adapter<ProposalsAdapter.ProposalHolder> {
    /** Told when the rider selects a row or asks for its price breakdown. */
    public interface Listener {
        void onProposalSelected(ProposalItem item);

        void onPriceInfoClicked(ProposalItem item);
    }

    private final List<ProposalItem> items;
    private final Listener listener;
    /**
     * Position of the selected row. It starts at 0, so the first row is selected until a tap
     * changes it.
     */
    private int selected;
    private boolean expanded;
    /**
     * Read when a row is tapped, not when it is bound.
     */
    private boolean clickable = true;

    public ProposalsAdapter(List<ProposalItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The proposal id serves as the row id.
        return items.get(position).getProposal().getProposalId();
    }

    /** The item at the position, or null when there is none there. */
    public ProposalItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ProposalItem getSelectedItem() {
        // Null when the list is empty or shorter than the stored position.
        return getItem(selected);
    }

    /** Expanded rows also show the ride's duration. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Every row is rebound so its duration is shown or hidden.
        notifyDataSetChanged();
    }

    public void setItemsClickable(boolean clickable) {
        // Nothing is rebound: the click listeners read the flag at tap time, so the change applies
        // from the next tap.
        this.clickable = clickable;
    }

    @NonNull
    @Override
    public ProposalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProposalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.proposal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProposalHolder holder, int position) {
        ProposalItem item = items.get(position);
        Proposal proposal = item.getProposal();
        holder.rideType.setText(item.getRideInfo().getRideType());
        holder.price.setText(item.formatAmount(proposal.getPrice()));
        // The pickup time in minutes fills the string resource's format.
        holder.eta.setText(holder.itemView.getContext().getString(R.string.proposal_pickup_eta, proposal.getPickupEtaMinutes()));
        holder.duration.setText(holder.itemView.getContext().getString(R.string.proposal_duration, proposal.getDurationMinutes()));
        holder.duration.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Only the row at the stored position is marked as selected.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            if (clickable) {
                int previous = selected;
                // getAdapterPosition gives the row's current position, which may differ from the
                // position it was bound at.
                selected = holder.getAdapterPosition();
                // Both rows are rebound, so the old row loses the selected state and the new one
                // gains it. For example, moving from 0 to 2 redraws rows 0 and 2.
                notifyItemChanged(previous);
                notifyItemChanged(selected);
                // The item passed on is the one captured when the row was bound.
                listener.onProposalSelected(item);
            }
        });
        holder.priceInfo.setOnClickListener(v -> {
            if (clickable) {
                listener.onPriceInfoClicked(item);
            }
        });
    }

    static class ProposalHolder extends RecyclerView.ViewHolder {
        final TextView rideType;
        final TextView price;
        final TextView eta;
        final TextView duration;
        final View priceInfo;

        ProposalHolder(View view) {
            super(view);
            rideType = view.findViewById(R.id.tvRideType);
            price = view.findViewById(R.id.tvProposalPrice);
            eta = view.findViewById(R.id.tvProposalEta);
            duration = view.findViewById(R.id.tvProposalDuration);
            priceInfo = view.findViewById(R.id.ivPriceInfo);
        }
    }
}

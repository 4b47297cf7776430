/*
 * Lists payment profiles as plain text rows. Each row shows the persona type's text and, when
 * enabled and present, the payment method's display name. Tapping a row passes that row's pair to
 * the ProfileSelectListener. setItems and clear change the list in place and then redraw every
 * row.
 */
package via.rider.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import via.rider.model.ProfilePersonaPair;
import via.rider.util.PaymentProfileUtils;

/** The rider's payment profiles, one row each: the profile's name and, if asked, its payment method. */
public class ProfilesAdapter extends RecyclerView.Adapter<ProfilesAdapter.ProfileHolder> {

    public interface ProfileSelectListener {
        void onProfileSelected(ProfilePersonaPair profile);
    }

    private final Context context;
    /**
     * This is the very list given to the constructor, so setItems and clear also change the
     * caller's list.
     */
    private final List<ProfilePersonaPair> items;
    private final boolean showPaymentMethod;
    private final ProfileSelectListener listener;

    public ProfilesAdapter(Context context, ArrayList<ProfilePersonaPair> items, boolean showPaymentMethod,
                           ProfileSelectListener listener) {
        this.context = context;
        this.items = items;
        this.showPaymentMethod = showPaymentMethod;
        this.listener = listener;
    }

    public void setItems(List<ProfilePersonaPair> newItems) {
        // The list is cleared before it is refilled, so passing this adapter's own list would
        // leave it empty.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProfileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding is in pixels and applies to top and bottom only.
        row.setPadding(0, 24, 0, 24);
        return new ProfileHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileHolder holder, int position) {
        ProfilePersonaPair pair = items.get(position);
        // The persona type supplies a string resource id, which is resolved here.
        String text = context.getString(pair.getPersona().getPersonaType().getTextId());
        if (showPaymentMethod && pair.getPaymentMethod() != null) {
            // The payment method name is joined after the profile text with " · ".
            text += " · " + PaymentProfileUtils.getPaymentMethodDisplayName(pair.getPaymentMethod());
        }
        holder.text.setText(text);
        // The listener is set again on every bind, so a recycled row always reports the pair it
        // currently shows.
        holder.text.setOnClickListener(v -> listener.onProfileSelected(pair));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ProfileHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}

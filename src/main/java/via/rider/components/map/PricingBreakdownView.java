/*
 * Builds a title, a container of price rows and a back button in code. bind rebuilds the rows from
 * scratch on each call: one row per breakdown line, then a final total row that sums their
 * amounts.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.frontend.entity.proposal.PriceBreakdown;
import via.rider.frontend.entity.proposal.PricingParams;
import via.rider.frontend.entity.proposal.RideInfo;
import via.rider.model.ProposalItem;
import zurich.pikmi.R;

/** The lines a proposal's price is made of, with a button back to the proposals. */
public class PricingBreakdownView extends LinearLayout {
    private final TextView title;
    private final LinearLayout lines;
    private final Button goToProposals;

    public PricingBreakdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        lines = new LinearLayout(context);
        lines.setId(R.id.rvPriceBreakdown);
        lines.setOrientation(VERTICAL);
        goToProposals = new Button(context);
        goToProposals.setId(R.id.btnGoToProposals);
        goToProposals.setText(R.string.back_to_proposals);
        addView(title);
        addView(lines);
        addView(goToProposals);
    }

    public void setGoToProposalsButtonClickListener(OnClickListener listener) {
        goToProposals.setOnClickListener(listener);
    }

    public void bind(PriceBreakdown breakdown, RideInfo rideInfo, PricingParams params, boolean animate) {
        // Without ride info the title is emptied, rather than keeping the one from an earlier
        // bind.
        title.setText(rideInfo != null ? rideInfo.getRideType() : "");
        // Drops the rows from an earlier bind so repeated calls do not stack.
        lines.removeAllViews();
        long total = 0;
        for (PriceBreakdown.Line line : breakdown.getLines()) {
            lines.addView(lineView(line.getLabel(), line.getAmount(), params));
            // Amounts are summed as longs in the breakdown's own units and formatted per row; for
            // example, lines of 250 and 120 give a total row of 370, formatted by
            // ProposalItem.formatAmount with the same params.
            total += line.getAmount();
        }
        lines.addView(lineView(getContext().getString(R.string.price_total), total, params));
    }

    private TextView lineView(String label, long amount, PricingParams params) {
        TextView view = new TextView(getContext());
        view.setText(label + ": " + ProposalItem.formatAmount(params, amount));
        return view;
    }
}

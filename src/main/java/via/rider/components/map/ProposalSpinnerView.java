/*
 * A loading view that centres one progress bar in a frame; reset only restores full opacity, so
 * any fade applied from outside is undone before the view is shown again.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The drawer's loading section while proposals are on their way. */
public class ProposalSpinnerView extends FrameLayout {
    public ProposalSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    /** Shown again fully opaque, as at the start. */
    public void reset() {
        setAlpha(1f);
    }
}

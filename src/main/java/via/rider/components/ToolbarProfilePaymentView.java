/*
 * Supplies the toolbar layout to PaymentViewBase and adds control over whether the title shows.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import zurich.pikmi.R;

/** The toolbar's payment chip: the active profile's payment method. */
public class ToolbarProfilePaymentView extends PaymentViewBase {

    public ToolbarProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_toolbar_payment;
    }

    public void setCardInfoVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the title visible again, undoing an earlier setCardInfoVisible(false), then asks for a
     * new layout.
     */
    public void refreshView() {
        title.setVisibility(View.VISIBLE);
        requestLayout();
    }

    /**
     * Only requests a layout pass; no view state changes.
     */
    public void refreshPaymentView() {
        requestLayout();
    }
}

/*
 * Shows a profile's payment card from the view_profile_payment layout. The constructor finds the
 * card info, card name and corporate name text views once. The setters only write text or
 * visibility, so callers decide what shows.
 */
package via.rider.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import via.rider.components.PaymentViewBase;
import zurich.pikmi.R;

/** A profile's card on the profile screens: title, card number, brand and corporate name. */
public class ProfilePaymentView extends PaymentViewBase {
    private final TextView cardInfo;
    private final TextView cardName;
    private final TextView corporateName;

    public ProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardInfo = findViewById(R.id.tvCardInfo);
        cardName = findViewById(R.id.tvCardName);
        corporateName = findViewById(R.id.tvCorporateName);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_profile_payment;
    }

    public void setCreditCardInfo(String info) {
        cardInfo.setText(info);
    }

    public void setCreditCardName(String name) {
        cardName.setText(name);
    }

    public void setCreditCardNameVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden name takes no space.
        cardName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCorporateCCName(String name) {
        corporateName.setText(name);
    }

    /** The corporate name shows for a corporate card of a rider with several profiles. */
    public void setCorporateCard(boolean corporate, boolean profileSelectable) {
        // Visible only for corporate true with profileSelectable false: (true, false) shows the
        // name, while (true, true) and (false, false) hide it.
        corporateName.setVisibility(corporate && !profileSelectable ? View.VISIBLE : View.GONE);
    }
}

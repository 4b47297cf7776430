/*
 * Inflates a fixed layout into itself and keeps the profile and payment-method views by id.
 * Callers then push each piece separately: name, icon, logo, info text, progress bars and switch
 * arrow. Every visibility setter uses GONE, so hidden parts leave no gap. The two progress bars
 * are looked up on each call rather than kept in fields.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.frontend.entity.payment.PaymentMethodType;
import zurich.pikmi.R;

/** The ride proposal's payment widget: profile, payment-method logo, info and name. */
public class ProposalProfilePaymentView extends LinearLayout {
    private final ImageView profileIcon;
    private final TextView profileName;
    private final ImageView paymentLogo;
    private final TextView paymentInfo;
    private final TextView paymentName;
    private final ImageView switchIcon;

    public ProposalProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_proposal_payment, this, true);
        profileIcon = findViewById(R.id.ivProfileIcon);
        profileName = findViewById(R.id.tvProfileName);
        paymentLogo = findViewById(R.id.ivPaymentLogo);
        paymentInfo = findViewById(R.id.tvPaymentInfo);
        paymentName = findViewById(R.id.tvPaymentName);
        switchIcon = findViewById(R.id.ivProfileSwitch);
    }

    public void showPaymentMethodProgress(boolean visible) {
        findViewById(R.id.pbPaymentProgress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showProfileProgress(boolean visible) {
        findViewById(R.id.pbProfileProgress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** With the scheduler button beside it the row keeps to its own width. */
    public void setSchedulerButtonVisible(boolean visible) {
        // Edits the existing layout params in place, so the view must already have params from its
        // parent; requestLayout then applies the new width.
        getLayoutParams().width = visible ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setSwitchEnabled(boolean enabled) {
        switchIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Tappable (to switch profile) only with several profiles; the logo is described by the type. */
    public void setPaymentMethodType(boolean profileSelectable, PaymentMethodType type) {
        setClickable(!profileSelectable);
        // With no type, the logo's content description is cleared so a screen reader announces
        // nothing for it; otherwise it reads the type's payment-method name string.
        paymentLogo.setContentDescription(type != null ? getContext().getString(type.getPaymentMethodName()) : null);
    }

    public void setPrimaryPaymentLogoVisible(boolean visible) {
        // Hiding the logo keeps its current image; setPrimaryPaymentMethodLogo is the only thing
        // that replaces it.
        paymentLogo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPrimaryPaymentMethodLogo(int resId) {
        paymentLogo.setImageResource(resId);
    }

    public void setPaymentMethodInfoVisible(boolean visible) {
        paymentInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaymentMethodInfo(String info) {
        paymentInfo.setText(info);
    }

    public void setPaymentMethodNameVisible(boolean visible) {
        paymentName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaymentMethodName(String name) {
        paymentName.setText(name);
    }

    public void setCorporateProfile(boolean corporate) {
        // A null family keeps the default typeface; only the style switches between italic and
        // normal.
        profileName.setTypeface(null, corporate ? Typeface.ITALIC : Typeface.NORMAL);
    }

    public void setProfileName(String name) {
        profileName.setText(name);
    }

    public void setProfileIcon(int resId) {
        profileIcon.setImageResource(resId);
    }
}

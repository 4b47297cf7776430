/*
 * The constructor inflates the subclass's layout into this view and caches the title and four
 * icons by id, so every subclass layout must contain those ids. The setters then only change text,
 * typeface, images or visibility. getLayoutRes is called from this base constructor, before any
 * subclass fields are assigned, so it must return a value that does not depend on them.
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

import zurich.pikmi.R;

/** A widget showing a payment profile: its title, profile icon and payment-method icon. */
public abstract class PaymentViewBase extends LinearLayout {
    protected final TextView title;
    private final ImageView profileIcon;
    private final ImageView cardIcon;
    private final ImageView editIcon;
    private final ImageView switchIcon;

    public PaymentViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        title = findViewById(R.id.tvPaymentTitle);
        profileIcon = findViewById(R.id.ivProfileIcon);
        cardIcon = findViewById(R.id.ivCardIcon);
        editIcon = findViewById(R.id.ivCardEdit);
        switchIcon = findViewById(R.id.ivProfileSwitch);
    }

    protected abstract int getLayoutRes();

    public void setTitle(String text, boolean bold) {
        title.setText(text);
        // A null family with a style makes the title use the default typeface, in bold or normal.
        title.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setProfileIcon(int resId) {
        profileIcon.setImageResource(resId);
    }

    public void setCreditCardIcon(int resId) {
        cardIcon.setImageResource(resId);
    }

    public void setCardEditable(boolean editable) {
        // GONE rather than INVISIBLE, so a hidden edit icon also gives up its space in the row.
        editIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /** The switch arrow shows when the rider has other profiles to switch to. */
    public void setProfileSelectable(boolean selectable) {
        switchIcon.setVisibility(selectable ? View.GONE : View.VISIBLE);
    }
}

/*
 * Inflates the two address bars and the email-warning row, wires the clear buttons to empty their
 * fields, and lets callers attach describe, key and refresh listeners. The address fields are
 * focusable only while showAddressInput has opened them; opening one sets searching and hiding one
 * clears it, and together with clicksEnabled this decides isBusy. Addresses set from outside can
 * be announced for accessibility when that is switched on. Showing or hiding the dropoff bar
 * animates through an AutoTransition that carries every registered transition listener.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import via.rider.components.DescribeClickListener;
import via.rider.interfaces.PickupDropoffContract;
import via.rider.model.AddressEntity;
import via.rider.model.AddressType;

import zurich.pikmi.R;

/**
 * The pickup and dropoff address bars on the map, and the email-verification warning under them.
 * A bar is tapped to describe its address; while clicks are disabled or an address is being typed
 * the view is busy.
 */
public class PickupDropoffAddressView extends LinearLayout implements PickupDropoffContract {
    private final View pickupBar;
    private final View dropoffBar;
    private final TextView pickupTitle;
    private final EditText pickupAddress;
    private final EditText dropoffAddress;
    private final ImageView pickupIcon;
    private final ImageView dropoffIcon;
    private final View clearPickup;
    private final View clearDropoff;
    private final View emailVerification;
    private final TextView emailVerificationWarning;
    private final View refreshEmail;
    /**
     * Kept for the life of the view; each change to the dropoff bar's visibility builds a new
     * transition and attaches all of them.
     */
    private final List<TransitionListenerAdapter> transitionListeners = new ArrayList<>();
    private boolean clicksEnabled = true;
    /**
     * One flag shared by both bars: true from showAddressInput until the next hideAddressInput for
     * either bar.
     */
    private boolean searching;
    /**
     * Off until setShouldPlayAccessibility(true); after that, each address set through
     * setPickupAddress or setDropoffAddress is announced.
     */
    private boolean shouldPlayAccessibility;

    public PickupDropoffAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pickup_dropoff_address, this, true);
        pickupBar = findViewById(R.id.pickupBar);
        dropoffBar = findViewById(R.id.dropoffBar);
        pickupTitle = findViewById(R.id.tvPickupTitle);
        pickupAddress = findViewById(R.id.etPickupAddress);
        dropoffAddress = findViewById(R.id.etDropoffAddress);
        pickupIcon = findViewById(R.id.ivPickupIcon);
        dropoffIcon = findViewById(R.id.ivDropoffIcon);
        clearPickup = findViewById(R.id.ivClearPickup);
        clearDropoff = findViewById(R.id.ivClearDropoff);
        emailVerification = findViewById(R.id.llEmailVerification);
        emailVerificationWarning = findViewById(R.id.tvEmailVerificationWarning);
        refreshEmail = findViewById(R.id.btnRefreshEmail);
        // The clear buttons only empty their field; showing or hiding them is left to
        // setClearPickupVisibility and setClearDropoffVisibility.
        clearPickup.setOnClickListener(v -> pickupAddress.setText(""));
        clearDropoff.setOnClickListener(v -> dropoffAddress.setText(""));
    }

    public void setOnDescribePickupClickListener(DescribeClickListener listener) {
        // The bar and its field both forward to the same listener with the tapped view, so a tap
        // anywhere on the row describes that address.
        pickupBar.setOnClickListener(listener::onDescribeClick);
        pickupAddress.setOnClickListener(listener::onDescribeClick);
    }

    public void setOnDescribeDropoffClickListener(DescribeClickListener listener) {
        dropoffBar.setOnClickListener(listener::onDescribeClick);
        dropoffAddress.setOnClickListener(listener::onDescribeClick);
    }

    public void setPickupEtKeyListener(OnKeyListener listener) {
        pickupAddress.setOnKeyListener(listener);
    }

    public void setDropoffEtKeyListener(OnKeyListener listener) {
        dropoffAddress.setOnKeyListener(listener);
    }

    public void setRefreshEmailClickListener(OnClickListener listener) {
        refreshEmail.setOnClickListener(listener);
    }

    public void setRefreshEmailVerificationButtonEnabled(boolean enabled) {
        refreshEmail.setEnabled(enabled);
    }

    /** Hides the warning, stops typing, and takes clicks again. */
    public void reset() {
        emailVerification.setVisibility(GONE);
        refreshEmail.setEnabled(true);
        // Closing both fields also leaves searching false.
        hideAddressInput(AddressType.PICKUP);
        hideAddressInput(AddressType.DROPOFF);
        clicksEnabled = true;
    }

    /**
     * Busy after disableClicks until enableClicks or reset, or while a field is open after
     * showAddressInput.
     */
    public boolean isBusy() {
        return !clicksEnabled || searching;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isPickupFocused() {
        return pickupAddress.hasFocus();
    }

    /**
     * Every type other than PICKUP, including null, maps to the dropoff field.
     */
    private EditText field(AddressType type) {
        return type == AddressType.PICKUP ? pickupAddress : dropoffAddress;
    }

    /** Lets the rider type the address of that bar. */
    public void showAddressInput(AddressType type) {
        EditText field = field(type);
        // The field is focusable in touch mode only while open, so when closed a tap fires the
        // describe click listener instead of focusing the field.
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        searching = true;
    }

    public void hideAddressInput(AddressType type) {
        EditText field = field(type);
        field.clearFocus();
        field.setFocusableInTouchMode(false);
        // Because searching is shared, hiding either bar clears it.
        searching = false;
    }

    public void clear() {
        // Sets the text directly, so unlike setPickupAddress this never triggers an announcement.
        pickupAddress.setText("");
        dropoffAddress.setText("");
    }

    public void setPickupAddress(String address) {
        pickupAddress.setText(address);
        if (shouldPlayAccessibility) {
            announceForAccessibility(address);
        }
    }

    public void setDropoffAddress(String address) {
        dropoffAddress.setText(address);
        if (shouldPlayAccessibility) {
            announceForAccessibility(address);
        }
    }

    public String getPickupAddress() {
        return pickupAddress.getText().toString();
    }

    public String getDropoffAddress() {
        return dropoffAddress.getText().toString();
    }

    @Override
    public AddressEntity getAddress(AddressType type) {
        // Wraps the field's current text, possibly empty, in a new entity on each call.
        return new AddressEntity(field(type).getText().toString());
    }

    public int getPickupViewHeight() {
        // Returns 0 until the bar has been laid out.
        return pickupBar.getHeight();
    }

    public int getDropoffViewHeight() {
        return dropoffBar.getHeight();
    }

    public void setPickupAddressTitle(@StringRes int resId) {
        pickupTitle.setText(resId);
    }

    public void setCategoryIconEnabled(boolean enabled) {
        pickupIcon.setVisibility(enabled ? VISIBLE : GONE);
        dropoffIcon.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setPickupLeftImage(int resId) {
        pickupIcon.setImageResource(resId);
    }

    public void setDropoffLeftImage(int resId) {
        dropoffIcon.setImageResource(resId);
    }

    public void setShouldPlayAccessibility(boolean shouldPlay) {
        shouldPlayAccessibility = shouldPlay;
    }

    public void setAddressTypeEnabled(boolean enabled, AddressType type) {
        (type == AddressType.PICKUP ? pickupBar : dropoffBar).setEnabled(enabled);
        field(type).setEnabled(enabled);
    }

    public void disableClicks() {
        // Only changes what isBusy reports; the attached listeners stay in place.
        clicksEnabled = false;
    }

    public void enableClicks() {
        clicksEnabled = true;
    }

    /** Shows the warning with this text; an empty text hides it. */
    public void setEmailVerificationWarningText(String text) {
        emailVerificationWarning.setText(text);
        // Null and empty text both hide the row; the text is stored either way.
        emailVerification.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** Shows or hides the dropoff bar, animated; the transition listeners hear of it. */
    public void setDescribeDropoffVisibility(int visibility) {
        Transition transition = new AutoTransition();
        for (TransitionListenerAdapter listener : transitionListeners) {
            transition.addListener(listener);
        }
        // Has to come before the visibility change, so the transition captures the old layout and
        // animates to the new one.
        TransitionManager.beginDelayedTransition(this, transition);
        dropoffBar.setVisibility(visibility);
    }

    public void setClearPickupVisibility(int visibility) {
        clearPickup.setVisibility(visibility);
    }

    public void setClearDropoffVisibility(int visibility) {
        clearDropoff.setVisibility(visibility);
    }

    public void addTransitionListener(TransitionListenerAdapter listener) {
        // Applies only to dropoff visibility changes made after this call.
        transitionListeners.add(listener);
    }
}

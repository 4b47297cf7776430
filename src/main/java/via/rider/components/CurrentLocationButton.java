/*
 * Sets the button's icon from a LocationButtonType.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import via.rider.model.LocationButtonType;

import zurich.pikmi.R;

/** The map's "my location" button; its type picks its icon. */
public class CurrentLocationButton extends AppCompatImageView {
    public CurrentLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonType(LocationButtonType type) {
        // Only LOCATION changes the icon; any other type, or null, leaves the current image as it
        // is.
        if (type == LocationButtonType.LOCATION) {
            setImageResource(R.drawable.ic_current_location);
        }
    }
}

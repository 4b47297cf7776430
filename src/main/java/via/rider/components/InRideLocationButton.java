/*
 * A plain AppCompatImageView created from layout XML; its look and any click handling come from
 * its layout attributes and callers.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The location button a map screen shows during a ride. */
public class InRideLocationButton extends AppCompatImageView {
    public InRideLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

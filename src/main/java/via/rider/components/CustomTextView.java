/*
 * Inflates from layout XML as a plain AppCompatTextView; apart from that constructor, it declares
 * no behaviour of its own.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view (also its text buttons). */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

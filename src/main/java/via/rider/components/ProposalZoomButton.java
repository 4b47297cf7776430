/*
 * Holds the current ZoomType and mirrors it in the view's selected state, so a state-dependent
 * drawable can show which framing is active.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import via.rider.model.ZoomType;

/** Toggles the map between framing origin and pickup, and origin and destination (selected). */
public class ProposalZoomButton extends AppCompatImageView {
    private ZoomType zoomType = ZoomType.ORIGIN_DESTINATION;

    public ProposalZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomType getZoomType() {
        return zoomType;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
        // Selected is true only for ORIGIN_DESTINATION; any other value, including null, clears
        // it.
        setSelected(zoomType == ZoomType.ORIGIN_DESTINATION);
    }
}

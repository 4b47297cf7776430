/*
 * Gives a view an outline with rounded corners whose radius comes from a dimension resource; the
 * view is clipped to that outline.
 */
package via.rider.components;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import zurich.pikmi.R;

/** Clips a view to rounded corners on the given side. */
public class RoundedOutlineProvider extends ViewOutlineProvider {
    public enum OutlineCorner {
        TOP
    }

    private final OutlineCorner corner;

    public RoundedOutlineProvider(OutlineCorner corner) {
        this.corner = corner;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Example: for a 100 by 50 view with radius 8 and TOP, the outline runs from 0,0 to
        // 100,58, so its lower curves lie outside the view.
        int radius = view.getResources().getDimensionPixelOffset(R.dimen.view_default_radius);
        // For TOP the rounded rectangle reaches one radius below the view, so only the top corners show.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + (corner == OutlineCorner.TOP ? radius : 0), radius);
    }
}

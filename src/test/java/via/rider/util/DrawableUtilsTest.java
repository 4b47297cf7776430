/*
 * Checks three DrawableUtils helpers under Robolectric with the application context: the ripple it
 * builds, the selectable-background resource it resolves from a theme, and the bitmap it renders
 * from a drawable resource.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rippleIsBoundedByTheMaskAndPaintsNoContent() {
        RippleDrawable ripple = (RippleDrawable) DrawableUtils.createRippleDrawable(context,
                android.R.color.darker_gray, android.R.color.white);
        // A single layer that is the mask means the ripple has no content layer of its own, so
        // only the ripple effect is drawn, clipped to the mask.
        assertEquals(1, ripple.getNumberOfLayers());
        assertNotNull(ripple.findDrawableByLayerId(android.R.id.mask));
    }

    @Test
    public void selectableBackgroundResolvesFromTheAppTheme() {
        // The theme is applied before the lookup because the resource is resolved from the
        // context's current theme; a result of 0 fails the test.
        context.setTheme(R.style.AppTheme);
        assertNotEquals(0, DrawableUtils.getSelectableBackgroundRes(context));
    }

    @Test
    public void drawableRendersAtItsIntrinsicSize() {
        Drawable drawable = context.getDrawable(android.R.drawable.star_on);
        // Passing null as the second argument still gives a bitmap exactly as wide and tall as the
        // drawable's intrinsic size.
        Bitmap bitmap = DrawableUtils.renderDrawableToBitmap(android.R.drawable.star_on, null, context);
        assertEquals(drawable.getIntrinsicWidth(), bitmap.getWidth());
        assertEquals(drawable.getIntrinsicHeight(), bitmap.getHeight());
    }
}

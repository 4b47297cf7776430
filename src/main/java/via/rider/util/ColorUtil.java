/*
 * Changes a colour's alpha while keeping its red, green and blue.
 */
package via.rider.util;

import android.graphics.Color;

/** Colour arithmetic. */
public class ColorUtil {
    /** The colour with its alpha scaled by factor, kept at most maxAlpha (both 0..1). */
    public static int adjustAlpha(float factor, float maxAlpha, int color) {
        // Alpha 200 with factor 0.5 and maxAlpha 1 gives 100; with maxAlpha 0.3 the cap 76.5 wins
        // and rounds to 77.
        int alpha = Math.round(Math.min(Color.alpha(color) * factor, 255 * maxAlpha));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}

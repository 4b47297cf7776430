/*
 * Small Drawable helpers: a ripple limited by a colored mask, the theme's selectable-background
 * resource, and a drawable rendered into a bitmap with an optional tint.
 */
package via.rider.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import zurich.pikmi.R;

public class DrawableUtils
{
    public static Drawable createRippleDrawable(Context context, @ColorRes int rippleColor, @ColorRes int backgroundColor)
    {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, rippleColor);
        // With null content only the ripple is drawn; the background color serves only as the mask
        // that limits where the ripple spreads.
        Drawable mask = new ColorDrawable(ContextCompat.getColor(context, backgroundColor));
        return new RippleDrawable(colorStateList, null, mask);
    }

    @DrawableRes
    public static int getSelectableBackgroundRes(Context context)
    {
        TypedValue outValue = new TypedValue();
        // resolveRefs true follows attribute references down to a resource id. If the attribute is
        // missing from the theme, resourceId stays 0.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    /**
     *
     * @param drawableId the id of the drawable
     * @param color the color to apply
     * @param context the context
     * @return Bitmap of the converted Drawable Object
     */
    public static Bitmap renderDrawableToBitmap(@DrawableRes int drawableId, @ColorInt Integer color, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (color != null) {
            // mutate after wrap keeps the tint off other users of the same cached drawable state.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);
        }

        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, so a drawable without one (-1) makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}

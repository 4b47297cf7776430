/*
 * Colours a clickable span from colour resources, which are resolved through the application
 * instance on every draw. LinkMovementMethodImpl flips the pressed flag on touch and invalidates
 * the text, so the next draw uses either the pressed or the normal colour.
 */
package via.rider.components;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import via.rider.ViaRiderApplication;

/** A link in the link colour, in the pressed colour while touched (see LinkMovementMethodImpl). */
public abstract class LinkClickableSpan extends ClickableSpan {
    private final int colorRes;
    private final int pressedColorRes;
    private final int backgroundColorRes;
    private boolean pressed;

    public LinkClickableSpan(int colorRes, int pressedColorRes, int backgroundColorRes) {
        this.colorRes = colorRes;
        this.pressedColorRes = pressedColorRes;
        this.backgroundColorRes = backgroundColorRes;
    }

    /**
     * Package-private, so only classes in this package, such as LinkMovementMethodImpl, change it;
     * it takes effect only on the next draw.
     */
    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(ContextCompat.getColor(ViaRiderApplication.getInstance(), pressed ? pressedColorRes : colorRes));
        // The background colour is the same whether or not the span is pressed; only the text
        // colour changes.
        paint.bgColor = ContextCompat.getColor(ViaRiderApplication.getInstance(), backgroundColorRes);
        paint.setUnderlineText(true);
    }
}

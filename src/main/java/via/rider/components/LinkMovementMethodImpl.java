/*
 * Marks which LinkClickableSpan lies under the finger, then hands the event to LinkMovementMethod,
 * which performs the actual click on release.
 */
package via.rider.components;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link clicks, with the touched LinkClickableSpan drawn pressed until the touch ends. */
public class LinkMovementMethodImpl extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int offset = widget.getOffsetForPosition(event.getX(), event.getY());
        boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
        for (LinkClickableSpan span : buffer.getSpans(0, buffer.length(), LinkClickableSpan.class)) {
            // A span counts as pressed only on ACTION_DOWN, and only when the touch offset falls
            // in its start-inclusive, end-exclusive range; any other event, including ACTION_UP,
            // clears every span.
            span.setPressed(down && buffer.getSpanStart(span) <= offset && offset < buffer.getSpanEnd(span));
        }
        // Forces a redraw so that each span's updateDrawState picks up its new flag.
        widget.invalidate();
        return super.onTouchEvent(widget, buffer, event);
    }
}

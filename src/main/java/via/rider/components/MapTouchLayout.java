/*
 * Observes touches before they reach the map and turns them into callbacks on the hosting context,
 * but only when that context implements MapTouchListener; it never consumes the events. A down
 * event records the start point and reports a touch. A one-finger move reports the offset since
 * the previous event, and a two-finger move reports the ratio of the current finger spacing to the
 * previous one. Up or cancel reports the end of the touch. lastX, lastY and lastSpan carry state
 * from one event to the next.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map and reports the rider's touches on it (touch, drag, pinch, release) to the screen
 * that holds it, when that screen is a MapTouchListener. The touches still reach the map.
 */
public class MapTouchLayout extends FrameLayout {
    public interface MapTouchListener {
        void onMapTouch(boolean touched);

        void onMapTouchEnd();

        void onMapZoom(double zoom);

        void onMapDrag(float x, float y);

        void onMapTouchEvent(MotionEvent event);
    }

    private float lastX;
    private float lastY;
    /**
     * Zero means no previous two-finger distance is known, so the first pinch move only records
     * one and reports nothing.
     */
    private double lastSpan;

    public MapTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forgets the touch in progress. */
    protected void resetTouchState() {
        lastX = 0;
        lastY = 0;
        lastSpan = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!(getContext() instanceof MapTouchListener)) {
            return false;
        }
        MapTouchListener listener = (MapTouchListener) getContext();
        listener.onMapTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                listener.onMapTouch(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    double span = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // Skips the ratio until a previous spacing exists, which avoids dividing by
                    // zero; for example, a spacing of 300 after 200 reports 1.5 to onMapZoom.
                    if (lastSpan > 0) {
                        listener.onMapZoom(span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    listener.onMapDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMapTouch(false);
                listener.onMapTouchEnd();
                break;
            default:
                break;
        }
        // Returning false always lets the event continue to the map underneath.
        return false;
    }
}

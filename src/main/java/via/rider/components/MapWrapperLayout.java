/*
 * Adds to MapTouchLayout a place to store the map and a marker height through init, and makes the
 * touch-state reset public.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;

/** The layout around the map: reports touches, and knows the map and the pickup pin's height. */
public class MapWrapperLayout extends MapTouchLayout {
    private GoogleMap map;
    private int markerHeight;

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int markerHeight) {
        this.map = map;
        this.markerHeight = markerHeight;
    }

    /**
     * Clears the last drag point and pinch distance kept by MapTouchLayout, so the next gesture
     * starts fresh.
     */
    public void resetTouch() {
        resetTouchState();
    }
}

/*
 * Immutable map point with a heading, holding a LatLng and a bearing exactly as the constructor
 * received them; nothing here checks or normalizes the bearing's range.
 */
package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

/** A vehicle's position and heading (degrees in [0, 360)). */
public class RouteSegment {
    private final LatLng latLng;
    private final double bearing;

    public RouteSegment(LatLng latLng, double bearing) {
        this.latLng = latLng;
        this.bearing = bearing;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public double getBearing() {
        return bearing;
    }
}

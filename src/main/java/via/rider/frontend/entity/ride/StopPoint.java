/*
 * Pairs a route point's id with its LocationPoint, and converts that location to a Google Maps
 * LatLng for drawing on a map.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.entity.location.LocationPoint;

/** A point of a ride's route; a non-zero id marks a stop. */
public class StopPoint {
    private long stopPointId;
    private LocationPoint location;

    public StopPoint() {
    }

    public StopPoint(long stopPointId, LocationPoint location) {
        this.stopPointId = stopPointId;
        this.location = location;
    }

    public long getStopPointId() {
        return stopPointId;
    }

    public LocationPoint getLocation() {
        return location;
    }

    /**
     * Keeps this derived value out of JSON. It needs location to be set: with a null location, for
     * example after the no-argument constructor, it throws NullPointerException.
     */
    @JsonIgnore
    public LatLng getGoogleLatLng() {
        return new LatLng(location.getLat(), location.getLng());
    }
}

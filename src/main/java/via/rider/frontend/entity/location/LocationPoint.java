/*
 * Stores a latitude and longitude as doubles, converts from the map library's LatLng, and formats
 * itself as a geocode query string.
 */
package via.rider.frontend.entity.location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/** A point as the server sends and takes it. */
public class LocationPoint {
    private double lat;
    private double lng;

    public LocationPoint() {
    }

    public LocationPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static LocationPoint fromGoogle(LatLng latLng) {
        return new LocationPoint(latLng.latitude, latLng.longitude);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /** "lat,lng", as a reverse geocode query takes it. */
    public String toQuery() {
        // Locale.US keeps the decimal point a dot; %f gives six decimals, so (32.1, 34.8) becomes
        // "32.100000,34.800000".
        return String.format(Locale.US, "%f,%f", lat, lng);
    }
}

/*
 * Converts between latitude/longitude and spherical Mercator plane coordinates; toLatLng inverts
 * toPoint.
 */
package via.rider.util;

import com.google.android.gms.maps.model.LatLng;

/** Spherical Mercator: lat/lng to plane coordinates (x east, y north, in radians) and back. */
public class ProjectionUtils {

    public static double[] toPoint(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude);
        // y = ln(tan(π/4 + φ/2)): the equator gives 0 and latitude 45° about 0.881, growing
        // without bound toward the poles.
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
        return new double[]{x, y};
    }

    public static LatLng toLatLng(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
        return new LatLng(latitude, Math.toDegrees(x));
    }
}

/* Stand-in for android-maps-utils' SphericalUtil (the library is not served): polygon area. */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SphericalUtil {
    private static final double EARTH_RADIUS = 6371009;

    /** Area in square metres of a closed path on the sphere, from its spherical excess. */
    public static double computeArea(List<LatLng> path) {
        if (path == null || path.size() < 3) {
            return 0;
        }
        double excess = 0;
        LatLng previous = path.get(path.size() - 1);
        for (LatLng current : path) {
            double t1 = Math.tan(Math.toRadians(previous.latitude) / 2);
            double t2 = Math.tan(Math.toRadians(current.latitude) / 2);
            double dLng = Math.toRadians(current.longitude - previous.longitude);
            excess += 2 * Math.atan2(Math.tan(dLng / 2) * (t1 + t2), 1 + t1 * t2);
            previous = current;
        }
        return Math.abs(excess * EARTH_RADIUS * EARTH_RADIUS);
    }
}

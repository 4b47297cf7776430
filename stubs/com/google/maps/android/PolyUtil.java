/* Stand-in for android-maps-utils' PolyUtil (the library is not served): point in polygon. */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolyUtil {

    /**
     * Ray crossing on the Mercator plane, where rhumb lines are straight. Geodesic edges are
     * taken as rhumb lines too: the app asks only for rhumb edges.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        if (polygon == null || polygon.isEmpty()) {
            return false;
        }
        // Longitudes are taken as given, so polygons across the 180th meridian fail here; the real
        // method wraps edge longitudes around the point's.
        double x = point.longitude;
        double y = mercatorY(point.latitude);
        boolean inside = false;
        LatLng previous = polygon.get(polygon.size() - 1);
        for (LatLng current : polygon) {
            double y1 = mercatorY(previous.latitude);
            double y2 = mercatorY(current.latitude);
            if ((y1 > y) != (y2 > y)) {
                double crossX = previous.longitude + (y - y1) / (y2 - y1) * (current.longitude - previous.longitude);
                if (x < crossX) {
                    inside = !inside;
                }
            }
            previous = current;
        }
        return inside;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}

/* Stand-in for Google Play services maps' Projection: screen pixels to map points on a Web Mercator
 * map of the given size, centred on the camera target at the camera zoom. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Only screen-to-map conversion, for a camera without bearing or tilt; the real class also
 * converts back with toScreenLocation and gives getVisibleRegion.
 */
public final class Projection {
    private final LatLng target;
    private final double zoom;
    private final int width;
    private final int height;

    Projection(LatLng target, double zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldSize = 256 * Math.pow(2, zoom);
        double centerX = (target.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(target.latitude));
        double centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        double x = centerX + point.x - width / 2.0;
        double y = centerY + point.y - height / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}

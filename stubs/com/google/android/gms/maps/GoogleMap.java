/* Stand-in for Google Play services' GoogleMap: it keeps what the app sets on it and draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int width = 256;
    private int height = 256;

    public Projection getProjection() {
        return new Projection(target, zoom, width, height);
    }
}

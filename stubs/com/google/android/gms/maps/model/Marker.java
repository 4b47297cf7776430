/* Stand-in for Google Play services maps' Marker: a placed pin with an id, position and title. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    /**
     * Fixed once built; the real Marker can be moved with setPosition.
     */
    private final LatLng position;
    private final String title;

    public Marker(String id, LatLng position, String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Holds a place's latitude and longitude. The no-argument constructor leaves both at 0.0, so an
 * unset location reads as 0, 0.
 */
package via.rider.frontend.entity.places;

/** A place's coordinates. */
public class PlaceLocation {
    private double latitude;
    private double longitude;

    public PlaceLocation() {
    }

    public PlaceLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

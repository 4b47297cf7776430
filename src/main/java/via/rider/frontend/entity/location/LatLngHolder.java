/*
 * Lets any type with a location hand it out as a LocationPoint.
 */
package via.rider.frontend.entity.location;

/** Something that has a location. */
public interface LatLngHolder {
    LocationPoint getLatlng();
}

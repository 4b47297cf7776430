/*
 * Single-value enum with LOCATION as the only button type.
 */
package via.rider.model;

/** What the map's location button does. */
public enum LocationButtonType {
    LOCATION
}

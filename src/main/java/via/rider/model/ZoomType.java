/*
 * Two framing choices the map can apply when showing a booking.
 */
package via.rider.model;

/** How the map frames a booking: the rider's origin and pickup, or origin and destination. */
public enum ZoomType {
    ORIGIN_PICKUP,
    ORIGIN_DESTINATION
}

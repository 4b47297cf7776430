/*
 * Lists the status values a geocode answer may carry, matching the geocoding service's status
 * strings.
 */
package via.rider.frontend.entity.geocode;

/** Status of a geocode answer. */
public enum GeocodeStatus {
    OK,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    ZERO_RESULTS,
    INVALID_REQUEST,
    UNKNOWN_ERROR
}

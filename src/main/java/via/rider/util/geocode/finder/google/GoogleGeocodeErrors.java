/*
 * Turns a geocode status into a RuntimeException whose message names that status, logging an error
 * line first for the known failure statuses. The exception is returned, never thrown, so the
 * caller decides how to deliver it.
 */
package via.rider.util.geocode.finder.google;

import via.rider.frontend.entity.geocode.GeocodeStatus;
import via.rider.infra.logging.ViaLogger;

class GoogleGeocodeErrors {
    private static final ViaLogger logger = ViaLogger
            .getLogger(GoogleGeocodeErrors.class);

    static RuntimeException toGeocodeException(GeocodeStatus status) {
        if (status != null) {
            switch (status) {
                case OVER_QUERY_LIMIT:
                    logger.error("Query quota exceeded error in google predictions web api");
                    break;

                case REQUEST_DENIED:
                    logger.error("Request denied in google predictions web api");
                    break;

                case ZERO_RESULTS:
                    logger.error("Zero results from google predictions web api for type address");
                    break;

                case INVALID_REQUEST:
                    logger.error("Invalid Request for url");
                    break;

                case UNKNOWN_ERROR:
                    logger.error("Unknown Error");
                    break;
                // Other statuses, OK included, are not logged but still get an exception naming
                // them.
                default:
                    break;
            }
            return new RuntimeException("Google Geocode Failed with " + status.name());
        } else {
            logger.error("Unknown Error");
            return new RuntimeException("Google Geocode Failed with UNKNOWN_ERROR");
        }
    }
}

/*
 * Exception for a failed request that can also carry the backend's error type and an announcement
 * to show. The factory in this package fills both after it builds the instance, through
 * package-private methods, so an instance made only through a public constructor keeps both null.
 */
package via.rider.infra.frontend.error;

import com.fasterxml.jackson.databind.JsonNode;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.APIManager;

/**
 * A failed request. The backend answers a failure with
 * {"error": {"type": "...", "message": "...", ...}}; {@link APIErrorFactory} turns it into the
 * subclass its type names.
 */
public class APIError extends Exception {
    private String frontendError;
    private Announcement announcement;

    public APIError(String message) {
        super(message);
    }

    public APIError(String message, Throwable cause) {
        super(message, cause);
    }

    /** What the backend wants shown about this error, or null. */
    public Announcement getAnnouncement() {
        return announcement;
    }

    /** The error type the backend named, or null for a failure that never reached it. */
    public String getFrontendError() {
        return frontendError;
    }

    /**
     * Package-private, so callers outside this package cannot change the recorded type.
     */
    void setFrontendError(String frontendError) {
        this.frontendError = frontendError;
    }

    /** Reads the announcement of the backend's error object, if it has one. */
    void readAnnouncement(JsonNode error) {
        JsonNode node = error.get("announcement");
        try {
            // A missing announcement key leaves null, and a node the mapper cannot read also ends
            // as null instead of failing the whole error.
            announcement = node != null ? APIManager.getInstance().getMapper().treeToValue(node, Announcement.class) : null;
        } catch (Exception unreadable) {
            announcement = null;
        }
    }
}

/*
 * Turns a failed response body into an APIError, choosing the subclass by reflection from the
 * backend's error type and falling back to a plain APIError wherever a step fails. fromBody parses
 * the body, create picks the class and its constructor, and fromBody then records the type and
 * announcement on whatever instance comes back.
 */
package via.rider.infra.frontend.error;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Makes the APIError a backend failure names: type "X" is the class via.rider.frontend.error.X.
 * A subclass takes the error node in a constructor (JsonNode) or, failing that, its message (String).
 */
public class APIErrorFactory {
    private static final String ERROR_PACKAGE = "via.rider.frontend.error.";

    /** The error that the body {"error": {...}} names; a plain APIError for an unknown type. */
    public static APIError fromBody(ObjectMapper mapper, String body, int httpStatus) {
        JsonNode node;
        try {
            // path returns a missing node rather than null, so a body with no error key still
            // reaches the lookups below with empty values; only an unparseable body takes the
            // catch.
            node = mapper.readTree(body).path("error");
        } catch (Exception e) {
            return new APIError("HTTP " + httpStatus, e);
        }
        String type = node.path("type").asText(null);
        // Example: status 503 with no message in the error object gives the message "HTTP 503".
        String message = node.path("message").asText("HTTP " + httpStatus);
        APIError error = create(type, node, message);
        error.setFrontendError(type);
        error.readAnnouncement(node);
        return error;
    }

    private static APIError create(String type, JsonNode node, String message) {
        Class<? extends APIError> errorClass;
        try {
            errorClass = Class.forName(ERROR_PACKAGE + type).asSubclass(APIError.class);
        } catch (Exception unknownType) {
            return new APIError(message);
        }
        try {
            return errorClass.getConstructor(JsonNode.class).newInstance(node);
        } catch (ReflectiveOperationException noNodeConstructor) {
            try {
                return errorClass.getConstructor(String.class).newInstance(message);
            } catch (ReflectiveOperationException noMessageConstructor) {
                return new APIError(message);
            }
        }
    }
}

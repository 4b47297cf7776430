/*
 * Builds an APIError from a JSON error node: its message, plus an illegalPhone flag that tells a
 * number that is not valid apart from a wrong code.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.databind.JsonNode;

import via.rider.infra.frontend.error.APIError;

/** The rider's part of phone verification failed: a wrong code, or a number that is not valid. */
public class PhoneVerificationUserError extends APIError {
    private final Boolean illegalPhone;

    public PhoneVerificationUserError(JsonNode error) {
        super(error.path("message").asText());
        // has() decides between null and a value. A present key is read with asBoolean, which
        // gives false for any value it cannot read as true.
        illegalPhone = error.has("illegalPhone") ? error.get("illegalPhone").asBoolean() : null;
    }

    /** True when the number itself is not valid; null when the backend did not say. */
    public Boolean isIllegalPhone() {
        return illegalPhone;
    }
}

/*
 * Builds an APIError from a JSON error node. It takes the node's message and, when a contactUs
 * object is present, reads that object as a ContactUs for the screen to offer.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.databind.JsonNode;

import via.rider.frontend.entity.support.ContactUs;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.frontend.error.APIError;

/** The phone could not be verified; the error may say how to contact support. */
public class PhoneVerificationGeneralError extends APIError {
    private final ContactUs contactUs;

    public PhoneVerificationGeneralError(JsonNode error) {
        // For an absent key, path() gives a missing node, and asText(null) then yields null, so an
        // absent message stays null.
        super(error.path("message").asText(null));
        JsonNode node = error.get("contactUs");
        ContactUs read = null;
        try {
            // Reads the object through the shared APIManager mapper. Any binding failure is
            // swallowed so the error still builds, leaving contactUs null, as it is when the node
            // is absent.
            read = node != null ? APIManager.getInstance().getMapper().treeToValue(node, ContactUs.class) : null;
        } catch (Exception ignored) {
        }
        contactUs = read;
    }

    public ContactUs getContactUs() {
        return contactUs;
    }
}

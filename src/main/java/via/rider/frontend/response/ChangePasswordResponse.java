/*
 * Holds the message field of the JSON answer; null if the answer omits it.
 */
package via.rider.frontend.response;

/** The answer to a password change: a message for the rider. */
public class ChangePasswordResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}

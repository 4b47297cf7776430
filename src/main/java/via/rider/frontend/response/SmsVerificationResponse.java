/*
 * success is primitive, so a missing field reads as false.
 */
package via.rider.frontend.response;

/** Whether the verification code was sent. */
public class SmsVerificationResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}

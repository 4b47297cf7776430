/*
 * Carries a RiderProfile and a message read from the JSON answer to a WAV toggle; both are null if
 * absent.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.rider.RiderProfile;

/** The profile with the saved WAV choice, and the server's message about it. */
public class WavToggleResponse {
    private RiderProfile riderProfile;
    private String message;

    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    public String getMessage() {
        return message;
    }
}

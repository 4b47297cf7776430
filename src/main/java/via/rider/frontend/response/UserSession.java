package via.rider.frontend.response;

import java.io.Serializable;

import via.rider.frontend.entity.account.RiderAccount;
import via.rider.frontend.entity.rider.RiderProfile;

/** The logged-in rider's session: ids and profile. */
public class UserSession implements Serializable {
    private Long userId;
    private String sessionId;
    private RiderProfile userProfile;
    private RiderAccount riderAccount;

    public Long getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RiderProfile getUserProfile() {
        return userProfile;
    }

    public RiderAccount getRiderAccount() {
        return riderAccount;
    }
}

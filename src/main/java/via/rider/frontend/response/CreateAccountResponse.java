/*
 * Carries the sign-up result read from JSON: the identity in WhoAmI, the RiderAccount, several
 * optional texts and links, and an announcement. Every field is a reference type, so any part the
 * backend omits reads null.
 */
package via.rider.frontend.response;

import via.rider.frontend.entity.account.RiderAccount;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.infra.entity.announcement.Announcement;

/** The new account: its credentials and the messages the map shows first. */
public class CreateAccountResponse {
    private WhoAmI whoAmI;
    private RiderAccount riderAccount;
    private String message;
    /**
     * messageForWav and wavMessage are separate JSON fields. Nothing here derives one from the
     * other, so each must be read on its own.
     */
    private String messageForWav;
    private String wavMessage;
    private String webLink;
    private String appLink;
    private Announcement emailVerificationAnnouncement;

    public WhoAmI getWhoAmI() {
        return whoAmI;
    }

    public RiderAccount getRiderAccount() {
        return riderAccount;
    }

    /** The welcome message. */
    public String getMessage() {
        return message;
    }

    public String getMessageForWav() {
        return messageForWav;
    }

    public String getWavMessage() {
        return wavMessage;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public Announcement getEmailVerificationAnnouncement() {
        return emailVerificationAnnouncement;
    }
}

/*
 * Holds the logged-in rider's state, filled from JSON. The ids, profile, account, share and social
 * lists, WAV info and concession settings have getters only, so they stay as the backend sent
 * them. Personas alone has a setter, so an instance kept across the app can take a newer profile
 * list without being rebuilt. Serializable, for writing the session with Java serialization.
 */
package via.rider.frontend.response;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.account.RiderAccount;
import via.rider.frontend.entity.persona.Personas;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.social.ShareOptionInfo;
import via.rider.frontend.entity.social.SocialLinkInfo;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionSettings;

/** The logged-in rider's session: ids, profile, account and payment profiles. */
public class UserSession implements Serializable {
    /**
     * Boxed, so a session read without an id holds null rather than 0.
     */
    private Long userId;
    private String sessionId;
    private RiderProfile userProfile;
    private RiderAccount riderAccount;
    private Personas personas;
    private List<ShareOptionInfo> shareOptions;
    private List<SocialLinkInfo> socialLinks;
    private WavInfo wavInfo;
    private ConcessionSettings concessionSettings;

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

    public Personas getPersonas() {
        return personas;
    }

    /**
     * Replaces the whole Personas reference rather than merging; anything holding the old object
     * keeps the old profiles.
     */
    public void setPersonas(Personas personas) {
        this.personas = personas;
    }

    public List<ShareOptionInfo> getShareOptions() {
        return shareOptions;
    }

    public List<SocialLinkInfo> getSocialLinks() {
        return socialLinks;
    }

    public WavInfo getWavInfo() {
        return wavInfo;
    }

    public ConcessionSettings getConcessionSettings() {
        return concessionSettings;
    }
}

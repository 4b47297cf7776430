/*
 * Turns a SocialLinkInfo into the matching SocialLink by its type string, or logs a warning and
 * returns null.
 */
package via.rider.util.social;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.social.SocialLinkInfo;
import via.rider.infra.logging.ViaLogger;

public class SocialLinkFactory {

    // region Fields
    protected final static ViaLogger logger = ViaLogger.getLogger(ShareOptionFactory.class);
    // endregion

    // region Factory method
    @Nullable
    public static SocialLink createSocialLink(SocialLinkInfo data)  {
        SocialLink socialLink;
        // The match is exact and case-sensitive, so "facebook" falls to default; a null type
        // throws NullPointerException from the switch.
        String type = data.getType();
        switch (type) {
            case "Facebook":
                socialLink = new SocialLink.FacebookLink(data);
                break;
            case "Instagram":
                socialLink = new SocialLink.InstagramLink(data);
                break;
            case "Twitter":
                socialLink = new SocialLink.TwitterLink(data);
                break;
            default:
                logger.warning("Social Implementation Missing for Type: " + data.getType());
                // The @Nullable return means callers must check for null before showing or opening
                // the link.
                socialLink = null;
                break;
        }

        return socialLink;
    }
    // endregion
}

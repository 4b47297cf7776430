/*
 * Maps a ShareOptionInfo's type string to the matching ShareOption subclass, and logs a warning
 * and returns null for any type it does not know.
 */
package via.rider.util.social;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.social.ShareOptionInfo;
import via.rider.infra.logging.ViaLogger;

public class ShareOptionFactory {
    // region Fields
    protected final static ViaLogger logger = ViaLogger.getLogger(ShareOptionFactory.class);
    // endregion

    // region Factory method
    @Nullable
    public static ShareOption createShareOption(ShareOptionInfo shareContent)  {
        ShareOption share;
        // Matching is exact and case-sensitive: "Whatsapp" matches, but "WhatsApp" or "sms" fall
        // to the default case. A null type throws NullPointerException from the switch before
        // default is reached.
        String type = shareContent.getType();
        switch (type) {
            case "Facebook":
                share = new ShareOption.FacebookShare(shareContent);
                break;
            case "Twitter":
                share = new ShareOption.TwitterShare(shareContent);
                break;
            case "Whatsapp":
                share = new ShareOption.WhatsappShare(shareContent);
                break;
            case "SMS":
                share = new ShareOption.SmsShare(shareContent);
                break;
            case "Email":
                share = new ShareOption.EmailShare(shareContent);
                break;
            case "Native":
                share = new ShareOption.NativeShare(shareContent);
                break;
            default:
                logger.warning("Social Implementation Missing for Type: " + shareContent.getType());
                // Callers must handle this null, as the @Nullable annotation declares, and should
                // typically skip showing the option.
                share = null;
                break;
        }

        return share;
    }
    // endregion
}

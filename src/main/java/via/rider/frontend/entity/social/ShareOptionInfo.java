/*
 * Describes one referral share channel: its type string, the message and URL to share, a Facebook
 * variant carrying the promo code, and an email body and subject. All are read-only strings with
 * no setters, so each stays null unless filled.
 */
package via.rider.frontend.entity.social;

import java.io.Serializable;

/** One referral share channel the server offers, with the texts and links it shares. */
public class ShareOptionInfo implements Serializable {
    private String type;
    private String shareMessage;
    private String shareUrl;
    private String facebookWithPromoCode;
    private String emailBody;
    private String emailSubject;

    public String getType() {
        return type;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getFacebookWithPromoCode() {
        return facebookWithPromoCode;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getEmailSubject() {
        return emailSubject;
    }
}

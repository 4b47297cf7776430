/*
 * Jackson maps a JSON string to these constants by exact name; with its defaults, a name not
 * listed here fails deserialization.
 */
package via.rider.infra.entity.announcement;

/** What an announcement button does. */
public enum AnnouncementButtonAction {
    OPEN_URL,
    OPEN_SSO_LOGIN,
    OPEN_LOGIN_SCREEN,
    OPEN_PURCHASE_CREDIT,
    OPEN_SUBSCRIPTION_FORM,
    OPEN_WEBVIEW,
    CANCEL_PRESCHEDULED_RIDE,
    OPEN_MAIL,
    RESEND_EMAIL,
    DISMISS
}

package via.rider.analytics.source;

/** The screen a flow was opened from, as analytics reports it. */
public enum AnnouncementSource {
    NotAvailable,
    Account,
    SignUp,
    Billing;

    public String getName() {
        return name();
    }
}

/*
 * getName returns the constant's declared name, so renaming a constant changes what analytics
 * reports.
 */
package via.rider.analytics.source;

/** The screen a flow was opened from, as analytics reports it. */
public enum AnnouncementSource {
    NotAvailable,
    SignUp,
    Account,
    Billing,
    Proposal;

    public String getName() {
        return name();
    }
}

/*
 * Reports "billing_signup" with the outcome of the payment step of sign-up; there are two
 * constructors.
 */
package via.rider.analytics.events.billing;

import via.rider.analytics.events.AnalyticsEvent;
import via.rider.analytics.source.AnnouncementSource;

/** The payment step of sign-up: its result and the payment method it used. */
public class BillingSignUpEvent extends AnalyticsEvent {

    /**
     * Reports sixteen values, in parameter order.
     */
    public BillingSignUpEvent(boolean paymentSkipped, boolean commuterBenefit, String result, String method,
                              String serverOrClient, String error, String errorCode, String voucherCode, String flow,
                              String personaType, String paymentProvider, boolean corporate, AnnouncementSource source,
                              boolean update, boolean hasZip, String zip) {
        super("billing_signup", paymentSkipped, commuterBenefit, result, method, serverOrClient, error, errorCode,
                voucherCode, flow, personaType, paymentProvider, corporate, source, update, hasZip, zip);
    }

    /**
     * Reports thirteen values, with no voucher code, persona type or corporate flag. Flow, source
     * and payment provider come in a different order than in the first constructor, so a value's
     * position depends on which constructor built the event.
     */
    public BillingSignUpEvent(boolean paymentSkipped, boolean commuterBenefit, String result, String method,
                              String serverOrClient, String error, String errorCode, String flow,
                              AnnouncementSource source, String paymentProvider, boolean update, boolean hasZip, String zip) {
        super("billing_signup", paymentSkipped, commuterBenefit, result, method, serverOrClient, error, errorCode,
                flow, source, paymentProvider, update, hasZip, zip);
    }
}

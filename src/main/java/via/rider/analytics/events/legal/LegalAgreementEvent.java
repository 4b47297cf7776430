/*
 * Base for legal-link tap events: each subclass supplies its event name and reports the origin as
 * its only value.
 */
package via.rider.analytics.events.legal;

import via.rider.analytics.events.AnalyticsEvent;

/** A tap on a legal-agreement link. */
public abstract class LegalAgreementEvent extends AnalyticsEvent {

    public enum Origin {
        SignUp
    }

    protected LegalAgreementEvent(String name, Origin origin) {
        super(name, origin);
    }
}

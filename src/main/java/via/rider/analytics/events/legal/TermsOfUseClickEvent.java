/*
 * Reports "terms_of_use_click" with the origin the link was tapped from.
 */
package via.rider.analytics.events.legal;

public class TermsOfUseClickEvent extends LegalAgreementEvent {

    public TermsOfUseClickEvent(Origin origin) {
        super("terms_of_use_click", origin);
    }
}

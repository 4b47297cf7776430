/*
 * Reports "privacy_policy_click" with the origin the link was tapped from.
 */
package via.rider.analytics.events.legal;

public class PrivacyPolicyClickEvent extends LegalAgreementEvent {

    public PrivacyPolicyClickEvent(Origin origin) {
        super("privacy_policy_click", origin);
    }
}

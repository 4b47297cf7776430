/*
 * Reports "verification_button_click" with the button's name, the verification flow and the
 * source.
 */
package via.rider.analytics.events.signup;

import via.rider.model.VerificationFlow;
import via.rider.analytics.events.AnalyticsEvent;

public class VerificationButtonClickEvent extends AnalyticsEvent {

    public VerificationButtonClickEvent(String buttonName, VerificationFlow flow, String source) {
        super("verification_button_click", buttonName, flow, source);
    }
}

/*
 * Reports "signup_error" with the error's simple class name and its message; the error must not be
 * null.
 */
package via.rider.analytics.events.signup;

import via.rider.analytics.events.AnalyticsEvent;

public class SignUpErrorEvent extends AnalyticsEvent {

    public SignUpErrorEvent(Throwable error) {
        super("signup_error", error.getClass().getSimpleName(), error.getMessage());
    }
}

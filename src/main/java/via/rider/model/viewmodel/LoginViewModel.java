/*
 * Adds login tracking to the inherited sign-in, which completes at once; trackLogin wraps its
 * arguments in a LoginEvent and posts it to the EventBus, which only logs it.
 */
package via.rider.model.viewmodel;

import via.rider.analytics.events.signup.LoginEvent;
import via.rider.model.login.SignInViewModelImpl;
import via.rider.tracking.EventBus;

/** Signs in a rider found by a phone code (as SignInViewModel does) and reports the login. */
public class LoginViewModel extends SignInViewModelImpl {

    public void trackLogin(boolean newUser, String method, String provider, String deviceDetails, String screen) {
        EventBus.getInstance().post(new LoginEvent(newUser, method, provider, deviceDetails, screen));
    }
}

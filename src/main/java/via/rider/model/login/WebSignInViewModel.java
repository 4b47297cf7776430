/*
 * Signs out of web login by clearing the WebView cookie store through CookieManager; the outcome
 * arrives asynchronously in the given callback.
 */
package via.rider.model.login;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.lifecycle.ViewModel;

import via.rider.infra.logging.ViaLogger;

/** Web (SSO) login state: signing out drops the login page's cookies so the next web login starts afresh. */
public class WebSignInViewModel extends ViewModel {
    private static final ViaLogger logger = ViaLogger.getLogger(WebSignInViewModel.class);

    public void signOut(Activity activity, String webClientKey, ValueCallback<Boolean> callback) {
        logger.debug("WebLogin: sign out of " + webClientKey);
        // removeAllCookies clears every cookie in the app's WebView store, not just one site's,
        // and reports through the callback whether any were removed.
        CookieManager.getInstance().removeAllCookies(callback);
    }
}

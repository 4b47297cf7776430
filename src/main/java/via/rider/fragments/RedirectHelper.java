/*
 * Parses a redirect action string as JSON with the shared APIManager mapper and wraps the result
 * in an RxJava Single.
 */
package via.rider.fragments;

import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.Single;

import via.rider.activities.BaseActivity;
import via.rider.infra.frontend.APIManager;

/** Reads the URL a processor's redirect action sends the rider to. */
public class RedirectHelper {

    /** The action's "url"; an error when the action is not JSON or names no URL. */
    public static Single<String> getRedirectUrl(BaseActivity activity, String action) {
        try {
            // path() yields a missing node rather than null, so an absent "url" reaches the error
            // branch instead of throwing. A non-text url, such as a number, also fails isTextual.
            JsonNode url = APIManager.getInstance().getMapper().readTree(action).path("url");
            return url.isTextual() ? Single.just(url.asText()) : Single.error(new IllegalArgumentException("No redirect URL in " + action));
        } catch (Exception e) {
            return Single.error(e);
        }
    }
}

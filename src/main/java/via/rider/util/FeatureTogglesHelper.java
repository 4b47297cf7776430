/*
 * Fetches feature toggles in two chained requests: an AccountRequest built from the stored
 * credentials yields a session, and its callback sends an AccountResponse with that session's user
 * and session ids, whose result is saved by a FeatureToggleRepository.
 */
package via.rider.util;

import android.app.Application;

import via.rider.frontend.FeatureToggle;
import via.rider.frontend.request.AccountRequest;
import via.rider.frontend.request.AccountResponse;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;

/** Refreshes the feature toggles once the rider is known: the rider's session, then the toggles into FeatureToggleRepository. */
public class FeatureTogglesHelper {
    public static void fetchFeatureToggles(Application application) {
        fetch(application, null);
    }

    public static void fetchAsyncFeatureToggles(Application application) {
        // Asks for the supported-payment-methods toggle alone.
        fetch(application, FeatureToggle.SUPPORTED_PAYMENT_METHODS);
    }

    /** All the rider's toggles where no toggle is named; a failed request leaves the toggles as they were. */
    private static void fetch(Application application, FeatureToggle toggle) {
        // Absent stored credentials are passed on as null, and the second request is built only
        // inside the session callback.
        new AccountRequest(new CredentialsRepository(application).getCredentials().orElse(null), session ->
                new AccountResponse(null, session.getUserId(), session.getSessionId(), toggle,
                        new FeatureToggleRepository(application)::save, null).send(), null).send();
    }
}

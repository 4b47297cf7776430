/*
 * Builds intents for the web screen that point it at the backend's legal page and set its title.
 * No redirect extra is set, so every link opens inside the same view and only going back closes
 * it.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;

import via.rider.analytics.events.legal.LegalAgreementEvent;
import via.rider.infra.frontend.APIManager;
import zurich.pikmi.R;

/** The terms of use or the privacy policy, as the backend serves them. */
public class LegalAgreementsWebViewActivity extends BaseWebViewActivity {

    public static Intent createTermsOfUseIntent(Context context, LegalAgreementEvent.Origin origin) {
        return create(context, "terms", R.string.terms_of_use, origin);
    }

    public static Intent createPrivacyPolicyIntent(Context context, LegalAgreementEvent.Origin origin) {
        return create(context, "privacy", R.string.privacy_policy, origin);
    }

    private static Intent create(Context context, String page, int title, LegalAgreementEvent.Origin origin) {
        // The URL is the API base, then /legal/, the page name and an origin query holding the
        // origin's string form, e.g. base + "/legal/terms?origin=" + origin.
        return new Intent(context, LegalAgreementsWebViewActivity.class)
                .putExtra(EXTRA_URL_TO_LOAD, APIManager.getInstance().getBaseUrl() + "/legal/" + page + "?origin=" + origin)
                .putExtra(EXTRA_ACTIVITY_TITLE, context.getString(title));
    }
}

/*
 * Completes an SSO log-in when the page reaches its redirect. With a token, it stores the
 * credentials, tells the sign-in view model and restarts at the map. Without one, it reports the
 * error and closes.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModelProviders;

import via.rider.model.login.SignInViewModelImpl;
import via.rider.repository.CredentialsRepository;

/**
 * Log-in on an SSO page. The page ends at the redirect URL with the rider's id and token
 * ("?id=..&token=..", plus "new_user" and "email"), or without them when the log-in failed.
 */
public class WebLoginActivity extends BaseWebViewActivity {

    @Override
    protected void onRedirect(String url) {
        Uri answer = Uri.parse(url);
        SignInViewModelImpl viewModel = ViewModelProviders.of(this).get(SignInViewModelImpl.class);
        String token = answer.getQueryParameter("token");
        // A missing token means the log-in failed; the error callback finishes the activity.
        if (token == null) {
            viewModel.onWebLoginError(null, this, ignored -> finish());
            return;
        }
        // The credentials are stored before the view model is told. The id must be present and
        // numeric.
        new CredentialsRepository(this).saveCredentials(Long.parseLong(answer.getQueryParameter("id")), token);
        viewModel.onWebpageLogin("1".equals(answer.getQueryParameter("new_user")), null,
                getIntent().getStringExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME"),
                answer.getQueryParameter("email"));
        // Clearing the task removes the log-in screens from behind the map.
        launchActivity(new Intent(this, MapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}

/*
 * Email log-in screen: it prefills the last saved email, shows or hides the email fields by the
 * launch flag, and routes clicks through onClick to either the phone log-in page or logIn. logIn
 * checks connectivity, shows progress and sends the trimmed email with the password. On success
 * the view model takes the response, the email is saved for next time and the map replaces the
 * whole task. On failure, progress is hidden and the error goes to the shared handler.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.frontend.request.LoginRequest;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.model.login.SignInViewModelImpl;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.DialogHelper;
import via.rider.util.login.LoginNavigator;
import zurich.pikmi.R;

/** Log-in by email and password; with the "otp" sign-up type a link leads to the phone-code log-in. */
public class LoginActivity extends BaseAuthActivity implements View.OnClickListener {
    private static final String EXTRA_ORIGIN = "via.rider.activities.LoginActivity.EXTRA_ORIGIN";
    private static final String EXTRA_VIA_LOGIN_ENABLED = "via.rider.activities.LoginActivity.EXTRA_VIA_LOGIN_ENABLED";

    private EditText emailEdit;
    private EditText passwordEdit;
    private View progressLayout;

    public static Intent createIntent(BaseActivity activity, SignUpScreen.LoginOrigin origin, boolean viaLoginEnabled,
                                      boolean hasIntegration, boolean hasGoogleIntegration) {
        return new Intent(activity, LoginActivity.class)
                .putExtra(EXTRA_ORIGIN, origin)
                .putExtra(EXTRA_VIA_LOGIN_ENABLED, viaLoginEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_button)).setText(R.string.log_in_title);
        emailEdit = findViewById(R.id.etLoginEmail);
        passwordEdit = findViewById(R.id.etLoginPassword);
        progressLayout = findViewById(R.id.progress_layout);
        emailEdit.setText(accountRepository.getEmail());
        // Without the email log-in only the phone log-in is offered.
        int emailLogin = getIntent().getBooleanExtra(EXTRA_VIA_LOGIN_ENABLED, true) ? View.VISIBLE : View.GONE;
        emailEdit.setVisibility(emailLogin);
        passwordEdit.setVisibility(emailLogin);
        // The toolbar button triggers the log-in, so it hides along with the fields.
        findViewById(R.id.toolbar_button).setVisibility(emailLogin);
        findViewById(R.id.tvLoginWithPhone).setOnClickListener(this);
        // The code screen finishes a phone log-in only for the "otp" sign-up type.
        findViewById(R.id.tvLoginWithPhone).setVisibility(RiderConfigurationRepository.getInstance(this)
                .getSignUpConfigurations().isOtp() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; clicks from any other view are ignored.
        if (view.getId() == R.id.tvLoginWithPhone) {
            LoginNavigator.openPhoneLoginPage(this);
        } else if (view.getId() == R.id.toolbar_button) {
            logIn();
        }
    }

    private void logIn() {
        // When offline, a connection dialog shows and nothing is sent, so progress never appears.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogHelper.showConnectionError(this, null);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        String email = emailEdit.getText().toString().trim();
        // The email is trimmed, but the password is sent exactly as typed.
        new LoginRequest(email, passwordEdit.getText().toString(), getTenantId(), getClientDetails(), response -> {
            ViewModelProviders.of(this).get(SignInViewModelImpl.class)
                    .onExistingUser(this, response, credentialsRepository, accountRepository);
            // Saved only after a successful log-in, so the next visit prefills an address that
            // worked.
            accountRepository.save(email);
            // NEW_TASK with CLEAR_TASK drops every screen below the map, so back cannot return to
            // log-in.
            launchActivity(new Intent(this, MapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }, error -> {
            // Hidden again so the rider can retry.
            progressLayout.setVisibility(View.GONE);
            handleError(error, null);
        }).send();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getBackIconRes() {
        return R.drawable.ic_back_arrow;
    }
}

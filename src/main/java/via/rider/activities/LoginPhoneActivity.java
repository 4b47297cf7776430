/*
 * Lets the rider log in by phone number. Unless the sign-up configuration is the otp type,
 * onCreate hands over to the log-in page and finishes before any view is set up; otherwise it
 * wires the country row and shows the default country. The chosen country lives as the tag of
 * countryCodeView. applyCountry sets it, the country search gets it as its starting extra and
 * sends back a new one through onActivityResult, and the Next button reads it with the normalised
 * number for LoginNavigator.sendSmsVerification. Next is disabled before sending and is passed to
 * the navigator with the progress layout.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import via.rider.analytics.events.signup.SignUpScreen;
import via.rider.components.CustomTextView;
import via.rider.country.CountryPhoneCode;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.DialogHelper;
import via.rider.util.PhoneFormatter;
import via.rider.util.login.LoginNavigator;
import zurich.pikmi.R;

/**
 * Log-in by phone: the rider picks the country and types the number; Next sends the code (LoginNavigator).
 * Without the "otp" sign-up type it hands over to the log-in page.
 */
public class LoginPhoneActivity extends BaseAuthActivity implements View.OnClickListener {
    /**
     * Shows the dialling code, and its tag holds the selected CountryPhoneCode, the only record of
     * the chosen country on this screen.
     */
    private CustomTextView countryCodeView;
    private EditText phoneEdit;
    private View progressLayout;

    /**
     * Builds a plain intent with no extras; onCreate decides on its own whether this screen stays
     * open.
     */
    public static Intent createIntent(BaseActivity activity) {
        return new Intent(activity, LoginPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code screen finishes a phone log-in only for the "otp" sign-up type; else the log-in page takes over.
        if (!RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().isOtp()) {
            LoginNavigator.openLoginPage(this, null, SignUpScreen.LoginOrigin.Unavailable);
            finish();
            return;
        }
        countryCodeView = findViewById(R.id.country_phone_code);
        phoneEdit = findViewById(R.id.cell_phone);
        progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.llCountryCode).setOnClickListener(this);
        // Sets the text and tag before any tap, so onClick and the country search never read an
        // empty tag.
        applyCountry(PhoneFormatter.getDefaultCountry(this));
    }

    /**
     * Keeps the code text, tag and flag in step; it is called for the default country and for each
     * country the search returns.
     */
    private void applyCountry(CountryPhoneCode country) {
        countryCodeView.setText(country.getPhoneCode());
        countryCodeView.setTag(country);
        ((ImageView) findViewById(R.id.ivCountryCode)).setImageResource(country.getFlagResId());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llCountryCode) {
            // onActivityResult matches request code 2 to apply the picked country; the current
            // country goes along as the starting selection.
            launchActivityForResult(new Intent(this, CountrySearchActivity.class)
                    .putExtra("original.country.extra", (CountryPhoneCode) countryCodeView.getTag()), 2);
        } else if (view.getId() == R.id.toolbar_button) {
            // When offline, only an error dialog shows and the button stays enabled, so the rider
            // can tap again.
            if (!ConnectivityUtils.isConnected(this)) {
                DialogHelper.showConnectionError(this, null);
                return;
            }
            CustomTextView nextButton = (CustomTextView) view;
            // Disabled before the request so a second tap cannot send a second code.
            nextButton.setEnabled(false);
            LoginNavigator.sendSmsVerification(this, new Bundle(), debugSettings, progressLayout,
                    PhoneFormatter.normalize(phoneEdit.getText().toString()), (CountryPhoneCode) countryCodeView.getTag(), nextButton);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled search or missing data keeps the current country.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            applyCountry((CountryPhoneCode) data.getSerializableExtra("result.selected.country.extra"));
        } else if (requestCode == 376) {
            progressLayout.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_phone;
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

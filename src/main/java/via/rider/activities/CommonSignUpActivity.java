/*
 * Shared base for sign-up screens: it keeps the picked profile photo, the sign-up details carried
 * to later steps, and small helpers for reading, locking and focusing fields. The photo path runs
 * from logoClickListener through the image picker to onActivityResult, which stores the chosen
 * URI. Credential hints always resolve at once, as a connection failure followed by a null
 * credential. The city is answered synchronously from the tenant id, so these callbacks run before
 * the requesting call returns. Several methods are empty hooks for subclasses.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;

import via.rider.analytics.events.legal.LegalAgreementEvent;
import via.rider.frontend.entity.login.SignUpDetails;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.util.PhotoUtils;
import zurich.pikmi.R;

/**
 * Base of the sign-up form: the profile photo behind the header logo, Smart Lock credential hints
 * (Play services is missing here, so none come and the fields are unlocked), field helpers and the
 * sign-up details kept for the steps after the form.
 */
public abstract class CommonSignUpActivity extends BaseAuthActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(CommonSignUpActivity.class);
    /**
     * Request code that onActivityResult matches to recognise the image picker's answer.
     */
    private static final int PICK_IMAGE_REQUEST = 10;

    /** Gets the city the rider signs up in. */
    protected interface CityCallback {
        void onCity(Long cityId);
    }

    protected final LegalAgreementEvent.Origin legalAgreementsSource = LegalAgreementEvent.Origin.SignUp;
    /**
     * Null until a photo is picked; it is set only for OK results that carry data.
     */
    protected Uri profileImage;
    protected View logoProgressView;
    protected final View.OnClickListener logoClickListener =
            view -> PhotoUtils.pickImage(this, this::launchActivityForResult);
    private SignUpDetails signUpDetails;

    protected void setupHeader(Bundle savedInstanceState) {
        // The header starts with its photo progress hidden.
        showLogoProgress(false);
    }

    protected void showLogoProgress(boolean showProgressDeterminate) {
    }

    /** This app serves one city, so its city is known without asking the backend. */
    protected void fetchCity(CityCallback callback, RequestFailureInvestigation investigation, boolean showErrors) {
        logger.debug("fetchCity for " + investigation);
        // The callback runs inside this call, before it returns.
        callback.onCity(getTenantId());
    }

    protected String getRequestTag() {
        // The simple class name, so each subclass tags its requests differently.
        return getClass().getSimpleName();
    }

    protected void setSignUpDetails(SignUpDetails signUpDetails) {
        this.signUpDetails = signUpDetails;
    }

    protected void saveIdmSignUpDetails(SignUpDetails signUpDetails) {
        logger.debug("IDM sign-up details kept for " + signUpDetails.getAccountDetails().getEmail());
        // Replaces any details set earlier, because both setters share this one field.
        this.signUpDetails = signUpDetails;
    }

    /** Asks Smart Lock for the rider's accounts. Without Play services the connection fails and no hint comes. */
    protected void requestCredentialHints() {
        // Failure is reported first and then a null credential, so subclasses always take their
        // no-hint path.
        onGoogleConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        onCredentialRetrieved(null);
    }

    protected void onCredentialRetrieved(@Nullable Credential credential) {
    }

    public void onGoogleConnectionFailed(ConnectionResult result) {
        logger.debug("Play services connection failed: " + result.getErrorCode());
    }

    protected void focusWithDelay(View view, long delayMillis) {
        view.postDelayed(view::requestFocus, delayMillis);
    }

    protected void showAccountInfo(View accountInfoView) {
        accountInfoView.setVisibility(View.VISIBLE);
    }

    /** Locked fields do not raise the keyboard on focus; focusing one asks for credential hints instead. */
    protected void setFieldsEditable(boolean editable, EditText[] fields) {
        for (EditText field : fields) {
            // Only the soft keyboard is affected; the fields stay enabled and focusable.
            field.setShowSoftInputOnFocus(editable);
        }
    }

    protected String getFieldText(EditText field) {
        return field.getText().toString();
    }

    /** True while the phone and password fields are empty; the form adds its other fields. */
    protected boolean isAllFieldsEmpty() {
        return TextUtils.isEmpty(getFieldText(findViewById(R.id.cell_phone)))
                && TextUtils.isEmpty(getFieldText(findViewById(R.id.etPassword)));
    }

    /** Locks a field an outside login filled; its explanation shows as the field's tooltip. */
    protected void disableField(EditText field, String explanation) {
        // A disabled field cannot be edited or focused, so the tooltip is where the reason is
        // shown.
        field.setEnabled(false);
        ViewCompat.setTooltipText(field, explanation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            profileImage = data.getData();
        }
        // Forwarded in every case so the base class still sees results for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

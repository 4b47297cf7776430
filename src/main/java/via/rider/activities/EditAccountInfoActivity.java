/*
 * The edit type from the intent decides the form: NAME gets two prefilled fields, EMAIL one
 * prefilled field and PHONE one empty field. save writes the name or email straight into the
 * RiderProfile from the intent and sends it in an update request, returning the message and any
 * announcement as an OK result. For PHONE, verifyPhone requests an SMS code and replaces this
 * screen with the code screen. It passes along the phone details, the edit-profile flow and the
 * new contact info.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import via.rider.country.CountryPhoneCode;
import via.rider.frontend.entity.phone.PhoneDetails;
import via.rider.frontend.entity.rider.RiderName;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.rider.UpdatedRiderInfo;
import via.rider.frontend.entity.verification.VerificationChannel;
import via.rider.frontend.request.SmsVerificationRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.VerificationFlow;
import via.rider.repository.CredentialsRepository;
import via.rider.util.PhoneFormatter;
import via.rider.util.login.LoginNavigator;
import zurich.pikmi.R;

/**
 * Edits the rider's name, email or phone. Name and email are saved here and the server's message
 * (or announcement) goes back to the caller; a new phone is first confirmed with a code on the code
 * screen, which then saves it and answers the caller in this screen's place.
 */
public class EditAccountInfoActivity extends BaseActivity {

    public enum EditType {
        NAME,
        PHONE,
        EMAIL
    }

    private RiderProfile riderProfile;
    private EditType editType;
    private EditText firstField;
    /**
     * Created only for NAME and null otherwise; save reads it only in the NAME branch.
     */
    private EditText secondField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_account_title);
        riderProfile = (RiderProfile) getIntent().getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_RIDER_PROFILE");
        editType = (EditType) getIntent().getSerializableExtra("via.rider.activities.EditAccountActivity.EXTRA_EDIT_TYPE");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        firstField = new EditText(this);
        firstField.setId(R.id.etEditFirst);
        content.addView(firstField);
        if (EditType.NAME.equals(editType)) {
            secondField = new EditText(this);
            secondField.setId(R.id.etEditSecond);
            firstField.setHint(R.string.prompt_first_name);
            secondField.setHint(R.string.prompt_last_name);
            firstField.setText(riderProfile.getName().getFirstName());
            secondField.setText(riderProfile.getName().getLastName());
            content.addView(secondField);
        } else if (EditType.EMAIL.equals(editType)) {
            firstField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            firstField.setText(riderProfile.getContact().getEmail());
        } else {
            // PHONE, and any missing edit type, lands here; the field starts empty rather than
            // showing the old number.
            firstField.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        Button save = new Button(this);
        save.setId(R.id.btnEditSave);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        content.addView(save);
        setContentView(content);
    }

    private void save() {
        // Trimmed, so surrounding spaces never reach the server.
        String value = firstField.getText().toString().trim();
        if (EditType.PHONE.equals(editType)) {
            verifyPhone(value);
            return;
        }
        if (EditType.NAME.equals(editType)) {
            // The profile is changed in place before the request, so after a failure the local
            // copy still holds the edit.
            riderProfile.setName(new RiderName(value, secondField.getText().toString().trim(), null));
        } else {
            riderProfile.getContact().setEmail(value);
        }
        new UpdateProfileRequest(getClientDetails(), getCurrentUserId(), getSessionId(), riderProfile, response -> {
            // The message is always set, but the announcement only when the response has one, so
            // callers must allow for its absence.
            Intent result = new Intent().putExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE", response.getMessage());
            if (response.getAnnouncement() != null) {
                result.putExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT", response.getAnnouncement());
            }
            setResult(RESULT_OK, result);
            finish();
        }, error -> handleError(error, null)).send();
    }

    /** Sends a code to the new number, then lets the code screen confirm and save it. */
    private void verifyPhone(String localNumber) {
        // Uses the country of the rider's current phone and falls back to the default country when
        // that cannot be resolved.
        CountryPhoneCode country = ObjectUtils.resolveOrElse(() -> PhoneFormatter.getCountryByIso(this,
                riderProfile.getContact().getPhoneDetails().getISOCountryCode()), PhoneFormatter.getDefaultCountry(this));
        PhoneDetails phoneDetails = LoginNavigator.buildPhoneDetails(country, localNumber);
        // The number sent is the country code directly followed by the local digits as typed, with
        // nothing in between.
        new SmsVerificationRequest(new CredentialsRepository(this).getCredentials().orElse(null),
                country.getPhoneCode() + localNumber, country.getPhoneCode(), VerificationChannel.SMS, getTenantId(),
                getClientDetails(), response -> {
            Intent intent = new Intent(this, EnterVerificationCodeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    .putExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", phoneDetails)
                    .putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW", VerificationFlow.EDIT_PROFILE)
                    .putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO",
                            new UpdatedRiderInfo(phoneDetails.getE164Format(), riderProfile.getContact().getEmail()));
            launchActivity(intent);
            finish();
        }, error -> handleError(error, null), null).send();
    }
}

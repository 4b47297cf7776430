package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import via.rider.frontend.request.PersonaRequest;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/** Adds a business profile with the email its receipts go to; returns the new profile's id and message. */
public class AddProfileActivity extends BaseActivity {
    public static final String EXTRA_FROM_ACCOUNT = "via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        EditText email = findViewById(R.id.etProfileEmail);
        findViewById(R.id.btnSaveProfile).setOnClickListener(v -> new PersonaRequest<>("add", getSessionId(), null,
                email.getText().toString(), null, AddPersonaResponse.class, response -> {
                    PaymentProfileUtils.updatePersonas(response);
                    setResult(RESULT_OK, new Intent()
                            .putExtra(ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA, response.getAnnouncement())
                            .putExtra(ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA, response.getPersonaId()));
                    finish();
                }, error -> handleError(error, null)).send());
    }
}

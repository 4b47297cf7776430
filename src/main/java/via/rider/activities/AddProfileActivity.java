/*
 * Either sends the rider on to attach a card to an existing business profile, or shows an email
 * form that creates one. The create path sends an "add" persona request, stores the returned
 * profiles and returns the new persona id and announcement to the caller.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import via.rider.frontend.entity.persona.Persona;
import via.rider.frontend.entity.persona.PersonaType;
import via.rider.frontend.request.PersonaRequest;
import via.rider.frontend.response.AddPersonaResponse;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/**
 * Adds a business profile with the email its receipts go to; returns the new profile's id and message. Opened for a
 * business profile that exists without a card, it sends the rider on to give that profile a card.
 */
public class AddProfileActivity extends BaseActivity {
    public static final String EXTRA_FROM_ACCOUNT = "via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up in the stored profiles; null means none exists, so the form is shown instead.
        Persona business = PaymentProfileUtils.getPersonaByType(PersonaType.SELF_BUSINESS);
        // FORWARD_RESULT hands the next screen's result to this screen's caller, since this screen
        // finishes at once. The next screen is picked by whether the rider has any non-corporate
        // methods, and it receives the profile and its id so it edits that profile.
        if (business != null) {
            // The business profile exists but holds no card: it gets one of the rider's cards, or a card added for it.
            startActivity(new Intent(this, PaymentProfileUtils.hasNonCorporatePaymentMethods() ? ChangePaymentMethodActivity.class
                    : EditPaymentMethodsActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    .putExtra(BasePaymentMethodsActivity.PERSONA_INFO_EXTRA, business)
                    .putExtra(EditPaymentMethodsActivity.EXTRA_PROFILE_ID, business.getPersonaId()));
            finish();
            // Returns before the layout is set, so the finished screen never builds its views.
            return;
        }
        setContentView(R.layout.activity_edit_profile);
        EditText email = findViewById(R.id.etProfileEmail);
        // The email is read when the button is tapped. A failed request shows an alert and keeps
        // the form open.
        findViewById(R.id.btnSaveProfile).setOnClickListener(v -> new PersonaRequest<>("add", getSessionId(), null,
                email.getText().toString(), null, AddPersonaResponse.class, response -> {
                    // Stored before returning, so the stored profiles already include the new one
                    // when the caller gets the result.
                    PaymentProfileUtils.updatePersonas(response);
                    setResult(RESULT_OK, new Intent()
                            .putExtra(ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA, response.getAnnouncement())
                            .putExtra(ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA, response.getPersonaId()));
                    finish();
                }, error -> handleError(error, null)).send());
    }
}

/*
 * Shows the profile's current email. On save it sends a persona request of type update with the
 * edited text and no payment method, and the returned personas go to onPersonasChanged.
 */
package via.rider.activities;

import android.os.Bundle;
import android.widget.EditText;

import via.rider.frontend.request.PersonaRequest;
import via.rider.frontend.response.PersonasResponse;
import zurich.pikmi.R;

/** Edits a payment profile's email, where its receipts go. */
public class EditProfileActivity extends BasePaymentMethodsActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText email = findViewById(R.id.etProfileEmail);
        email.setText(persona.getEmail());
        // The email is read at tap time, so edits made after opening are the ones saved.
        findViewById(R.id.btnSaveProfile).setOnClickListener(v -> new PersonaRequest<>("update", getSessionId(),
                persona.getPersonaId(), email.getText().toString(), null, PersonasResponse.class,
                this::onPersonasChanged, error -> handleError(error, null)).send());
    }
}

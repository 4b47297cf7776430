/*
 * Sets the subclass's layout, takes the profile from the intent or else the active one, and titles
 * the screen with the profile's type. onPersonasChanged stores the updated profiles and closes
 * with RESULT_OK.
 */
package via.rider.activities;

import android.os.Bundle;
import android.widget.TextView;

import via.rider.frontend.entity.persona.Persona;
import via.rider.frontend.response.PersonasResponse;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/** A screen about one payment profile, given in its extras; a change it makes updates the session. */
public abstract class BasePaymentMethodsActivity extends BaseActivity {
    public static final String PROFILE_FLOW_TYPE_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA";
    public static final String PERSONA_INFO_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA";
    public static final String FROM_SCREEN_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA";

    protected Persona persona;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Falls back to the active profile when the opener passed none.
        persona = (Persona) getIntent().getSerializableExtra(PERSONA_INFO_EXTRA);
        if (persona == null) {
            persona = PaymentProfileUtils.getActivePersona();
        }
        // With no profile at all, the title stays as laid out and persona stays null.
        if (persona != null) {
            ((TextView) findViewById(R.id.tvProfileTitle)).setText(persona.getPersonaType().getTextId());
        }
    }

    /** Stores the profiles the backend answered with and returns to the caller. */
    protected void onPersonasChanged(PersonasResponse response) {
        // Stored before finishing, so the caller reads the new profiles.
        PaymentProfileUtils.updatePersonas(response);
        setResult(RESULT_OK);
        finish();
    }
}

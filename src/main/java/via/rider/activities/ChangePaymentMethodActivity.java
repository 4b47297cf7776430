/*
 * Shows one tappable row per payment method on the rider's account and marks the one that is the
 * current profile's default. Tapping a row sends a persona request of type payment_method with
 * that method's id. The returned personas go to onPersonasChanged from the base class, and errors
 * go to the shared handler.
 */
package via.rider.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.request.PersonaRequest;
import via.rider.frontend.response.PersonasResponse;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/** Lists the rider's payment methods; the one tapped becomes the profile's default. */
public class ChangePaymentMethodActivity extends BasePaymentMethodsActivity {
    public static final String PROFILE_ANNOUNCEMENT_EXTRA = "via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA";
    public static final String PROFILE_NEW_PERSONA_ID_EXTRA = "via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_change_payment_method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup list = findViewById(R.id.llPaymentMethods);
        // With no profile there is no default, so no row ends up selected.
        Long defaultId = persona != null ? persona.getDefaultPaymentMethodId() : null;
        for (PaymentMethod method : ViaRiderApplication.getInstance().getSessionManager().getUserSession()
                .getRiderAccount().getPaymentMethodDetails()) {
            TextView row = new TextView(this);
            // Cards get a space and their last four digits after the name, e.g. the name followed
            // by " 1234"; other methods show the name alone.
            String info = method.getViewableCardDetails() != null ? " " + method.getViewableCardDetails().getLastFourDigits() : "";
            row.setText(PaymentProfileUtils.getPaymentMethodDisplayName(method) + info);
            // equals on the Long id is false against a null default, so the comparison holds even
            // without a profile.
            row.setSelected(method.getId().equals(defaultId));
            row.setOnClickListener(v -> new PersonaRequest<>("payment_method", getSessionId(), persona.getPersonaId(), null,
                    method.getId(), PersonasResponse.class, this::onPersonasChanged, error -> handleError(error, null)).send());
            list.addView(row);
        }
    }
}

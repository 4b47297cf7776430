/*
 * Reuses the parent's card form and save logic, then lists each payment method on the account by
 * name. Its overrides turn the save into an add: no card is replaced. The profile and the
 * announcement source come from the launching intent instead of the active profile.
 */
package via.rider.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/**
 * The rider's payment methods, and a card form that adds one to the profile given. Returns
 * RESULT_OK with the saved card under RESULT_EXTRA_CARD.
 */
public class EditPaymentMethodsActivity extends EditCreditCardActivity {
    public static final String EXTRA_PROFILE_ID = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID";
    public static final String EXTRA_ACCESS_FROM_SCREEN = "via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN";
    public static final String RESULT_EXTRA_CARD = "via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, since the parent sets the layout that holds the list.
        super.onCreate(savedInstanceState);
        ViewGroup list = findViewById(R.id.llPaymentMethods);
        // Any null along the session chain gives null, and the list then stays empty instead of
        // failing.
        List<PaymentMethod> methods = ObjectUtils.resolveOrNull(() -> ViaRiderApplication.getInstance()
                .getSessionManager().getUserSession().getRiderAccount().getPaymentMethodDetails());
        if (methods != null) {
            for (PaymentMethod method : methods) {
                TextView row = new TextView(this);
                row.setText(PaymentProfileUtils.getPaymentMethodDisplayName(method));
                list.addView(row);
            }
        }
    }

    @Override
    protected PaymentMethod getEditedMethod() {
        // Null makes the request carry id 0, which adds a card rather than replacing one.
        return null;
    }

    @Override
    protected Long getPersonaId() {
        // Null when the extra is missing.
        return (Long) getIntent().getSerializableExtra(EXTRA_PROFILE_ID);
    }

    @Override
    protected AnnouncementSource getSource() {
        return (AnnouncementSource) getIntent().getSerializableExtra(EXTRA_ACCESS_FROM_SCREEN);
    }
}

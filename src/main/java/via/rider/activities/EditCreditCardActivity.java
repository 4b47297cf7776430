/*
 * On save, builds a credit-card PaymentMethodInfo from the number and zip fields and sends an
 * EditCardRequest for the profile given by getPersonaId. The progress view is shown while the
 * request runs. Success and failure both go to EditPaymentViewModel, tagged edit_card and carrying
 * the announcement source from getSource. getEditedMethod, getPersonaId and getSource are hooks
 * that the add-card subclass overrides.
 */
package via.rider.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import via.rider.analytics.source.AnnouncementSource;
import via.rider.frontend.entity.card.CreditCardDetails;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.request.EditCardRequest;
import via.rider.model.login.EditPaymentViewModel;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

/**
 * Replaces the active profile's card with the one entered. Returns RESULT_OK with the saved card
 * (EditPaymentMethodsActivity.RESULT_EXTRA_CARD).
 */
public class EditCreditCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        EditText number = findViewById(R.id.etCardNumber);
        EditText zip = findViewById(R.id.etCardZip);
        View progress = findViewById(R.id.progressCard);
        findViewById(R.id.btnSaveCard).setOnClickListener(v -> {
            PaymentMethod edited = getEditedMethod();
            // The id is that of the card being replaced, or 0 when there is none; the zip travels
            // in its own slot, not inside CreditCardDetails.
            PaymentMethodInfo card = new PaymentMethodInfo(PaymentMethodType.CREDIT_CARD,
                    new CreditCardDetails(number.getText().toString()), null, true,
                    edited != null ? edited.getId() : 0L, null, null, zip.getText().toString(), false);
            // Fetched on each tap but scoped to this activity, so repeated taps reuse one view
            // model.
            EditPaymentViewModel viewModel = ViewModelProviders.of(this).get(EditPaymentViewModel.class);
            progress.setVisibility(View.VISIBLE);
            new EditCardRequest(getSessionId(), getClientDetails(), card, getPersonaId(),
                    result -> viewModel.onEditCardSuccess(this, result, false, edited, "edit_card", true, getSource()),
                    error -> viewModel.onEditCardError(this, error, card, null, progress, "edit_card", getSource())).send();
        });
    }

    /** The card replaced: the active profile's default card, if it has one. */
    protected PaymentMethod getEditedMethod() {
        PaymentMethod method = PaymentProfileUtils.getActivePersonaPaymentMethod();
        // A non-card default, or no default at all, gives null, and the save then carries id 0.
        return method != null && method.getPaymentMethod() == PaymentMethodType.CREDIT_CARD ? method : null;
    }

    protected Long getPersonaId() {
        return PaymentProfileUtils.getActivePersona().getPersonaId();
    }

    protected AnnouncementSource getSource() {
        return AnnouncementSource.Billing;
    }
}

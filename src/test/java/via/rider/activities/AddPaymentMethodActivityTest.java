package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.billing.BillingStandIns;
import via.rider.TestBackend;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodType;
import zurich.pikmi.R;

/** The sign-up flow's payment step: the add-payment screen as SignUpActivity opens it (request code 1). */
@RunWith(RobolectricTestRunner.class)
public class AddPaymentMethodActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        BillingStandIns.setAccepting(false);
    }

    @Test
    public void addsACardAndReturnsThePaymentMethodForInit() {
        BillingStandIns.setAccepting(true);
        AddPaymentMethodActivity activity = openFromSignUp();

        fillCard(activity, "4580 4580 4580 4580");
        activity.findViewById(R.id.add_payment_method_button).performClick();
        TestBackend.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        PaymentMethod method = (PaymentMethod) Shadows.shadowOf(activity).getResultIntent()
                .getSerializableExtra(AddPaymentMethodActivity.EXTRA_PAYMENT_METHOD_FOR_INIT);
        assertEquals(PaymentMethodType.CREDIT_CARD, method.getPaymentMethod());
        assertEquals("CREDIT_GUARD", method.getPaymentProvider());
        assertTrue(method.getPaymentToken().contains("<cardMask>4580********4580</cardMask>"));
    }

    @Test
    public void aDeclinedCardStaysOnTheScreenWithAnError() {
        AddPaymentMethodActivity activity = openFromSignUp();
        TextView error = activity.findViewById(R.id.add_payment_method_error);

        fillCard(activity, "4580 4580 4580 4580");
        activity.findViewById(R.id.add_payment_method_button).performClick();
        TestBackend.idleUntil(() -> error.getText().length() > 0);

        assertEquals(activity.getString(R.string.add_payment_method_failed), error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Launched as SignUpActivity.startAddPaymentMethod does: its credit-card bundle as extras, code 1. */
    private AddPaymentMethodActivity openFromSignUp() {
        Bundle creditCardBundle = new Bundle();
        creditCardBundle.putBoolean("is_idm_login_extra", false);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtras(creditCardBundle);
        ActivityController<AddPaymentMethodActivity> controller = Robolectric.buildActivity(AddPaymentMethodActivity.class, intent).setup();
        AddPaymentMethodActivity activity = controller.get();
        LinearLayout list = activity.findViewById(R.id.add_payment_methods_list);
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
        return activity;
    }

    private static void fillCard(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.add_payment_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.add_payment_card_expiration)).setText("08/27");
        ((EditText) activity.findViewById(R.id.add_payment_card_cvv)).setText("123");
        ((EditText) activity.findViewById(R.id.add_payment_card_zip)).setText("12345");
    }
}

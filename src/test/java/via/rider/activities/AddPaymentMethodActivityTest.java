package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static via.rider.activities.Screens.awaitStarted;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.backend.AuthEndpoints;
import standin.billing.BillingStandIns;
import via.rider.TestBackend;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

/** The sign-up flow's payment step: the add-payment screen the code screen opens in a city that bills by card. */
@RunWith(RobolectricTestRunner.class)
public class AddPaymentMethodActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        // The switch is static and would carry into the next test; it goes back to false because
        // the declined-card test counts on cards being refused by default.
        BillingStandIns.setAccepting(false);
    }

    @Test
    public void addsACardThenCreatesTheAccountAndOpensTheMap() {
        // Without this the card is refused, as the next test shows.
        BillingStandIns.setAccepting(true);
        AddPaymentMethodActivity activity = openFromSignUp();

        fillCard(activity, "4580 4580 4580 4580");
        activity.findViewById(R.id.add_payment_method_button).performClick();
        // awaitStarted waits for the intent the screen starts once the account has been created.
        Intent map = awaitStarted(activity);

        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", false));
        AuthEndpoints.Rider rider = backend.server.auth.findByEmail("dana@rider.example");
        assertEquals("CREDIT_GUARD", rider.paymentMethod.path("paymentProvider").asText());
        // The token has to carry the mask of the typed number, first four and last four digits,
        // for the card to count as saved.
        assertTrue(rider.paymentMethod.path("paymentToken").asText().contains("<cardMask>4580********4580</cardMask>"));
        assertEquals(rider.id, (long) new CredentialsRepository(activity).getCredentials().get().getId());
    }

    @Test
    public void aDeclinedCardStaysOnTheScreenWithAnError() {
        AddPaymentMethodActivity activity = openFromSignUp();
        TextView error = activity.findViewById(R.id.add_payment_method_error);

        fillCard(activity, "4580 4580 4580 4580");
        activity.findViewById(R.id.add_payment_method_button).performClick();
        // The wait is on the error text because a refused card neither finishes the screen nor
        // starts another one.
        TestBackend.idleUntil(() -> error.getText().length() > 0);

        assertEquals(activity.getString(R.string.add_payment_method_failed), error.getText().toString());
        assertFalse(activity.isFinishing());
        // A refused card must not create the account; sign-up only completes after the payment
        // method is added.
        assertNull(backend.server.auth.findByEmail("dana@rider.example"));
    }

    @Test
    public void nrccAsksTheProviderForANonceAndTheAccountIsCreatedWithIt() {
        // One method is removed and one added, so the list still has two entries, which is what
        // awaitMethods waits for.
        backend.server.paymentEngine.offers.remove("cash");
        backend.server.paymentEngine.offers.put("nrcc", "BRAINTREE");
        AddPaymentMethodActivity activity = openFromSignUp();
        LinearLayout list = activity.findViewById(R.id.add_payment_methods_list);
        TextView error = activity.findViewById(R.id.add_payment_method_error);
        // The second row is selected before adding.
        list.getChildAt(1).performClick();

        // This first try is refused because accepting is still off; it shows the error and creates
        // no account.
        activity.findViewById(R.id.add_payment_method_button).performClick();
        TestBackend.idleUntil(() -> error.getText().length() > 0);
        assertNull(backend.server.auth.findByEmail("dana@rider.example"));

        BillingStandIns.setAccepting(true);
        activity.findViewById(R.id.add_payment_method_button).performClick();
        awaitStarted(activity);
        AuthEndpoints.Rider rider = backend.server.auth.findByEmail("dana@rider.example");
        assertEquals("nrcc", rider.paymentMethod.path("paymentMethod").asText());
        // The token prefix shows that the account was created with the provider's nonce.
        assertTrue(rider.paymentMethod.path("paymentToken").asText().startsWith("tokenlp_"));
    }

    @Test
    public void withoutSignUpDetailsItReturnsThePaymentMethodForInit() {
        BillingStandIns.setAccepting(true);
        // A null intent means no sign-up details, so the screen gives the method back as its
        // result instead of creating an account.
        AddPaymentMethodActivity activity = backend.launch(AddPaymentMethodActivity.class, null);
        awaitMethods(activity);

        fillCard(activity, "4580 4580 4580 4580");
        activity.findViewById(R.id.add_payment_method_button).performClick();
        // This path finishes the screen rather than starting the map, so the wait is on
        // isFinishing.
        TestBackend.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        PaymentMethod method = (PaymentMethod) Shadows.shadowOf(activity).getResultIntent()
                .getSerializableExtra(AddPaymentMethodActivity.EXTRA_PAYMENT_METHOD_FOR_INIT);
        assertEquals(PaymentMethodType.CREDIT_CARD, method.getPaymentMethod());
        assertEquals("CREDIT_GUARD", method.getPaymentProvider());
    }

    /** Signs up in a city that asks for a card: the form, the code the stand-in sent, then the payment step it opens. */
    private AddPaymentMethodActivity openFromSignUp() {
        backend.server.auth.billingTypes.put(1L, "CREDIT_CARD");
        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        signUp.findViewById(R.id.toolbar_button).performClick();
        // Each screen is launched from the intent the previous one started, as the system would do
        // it.
        EnterVerificationCodeActivity codeScreen = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(signUp));
        Screens.enterCode(backend, codeScreen, "+12125550100");
        AddPaymentMethodActivity activity = backend.launch(AddPaymentMethodActivity.class, awaitStarted(codeScreen));
        awaitMethods(activity);
        return activity;
    }

    private static void awaitMethods(AddPaymentMethodActivity activity) {
        LinearLayout list = activity.findViewById(R.id.add_payment_methods_list);
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
    }

    private static void fillCard(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.add_payment_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.add_payment_card_expiration)).setText("08/27");
        ((EditText) activity.findViewById(R.id.add_payment_card_cvv)).setText("123");
        ((EditText) activity.findViewById(R.id.add_payment_card_zip)).setText("12345");
    }
}

package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.Screens.awaitStarted;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.billing.BillingStandIns;
import via.rider.TestBackend;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.repository.FeatureToggleRepository;
import zurich.pikmi.R;

/** What the backend stand-in's configuration (configuration.json) switches, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        // The switch is static; resetting it keeps an accepting card from carrying into other test
        // classes.
        BillingStandIns.setAccepting(false);
    }

    /** Signs up Dana Levi: the form, then the code the stand-in sent; returns what the code screen opens. */
    private Intent signUp() {
        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        // Submitting before the configuration has arrived would run sign-up with the app's
        // defaults instead of the values set here.
        Screens.awaitConfiguration();
        signUp.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity codeScreen = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(signUp));
        Screens.enterCode(backend, codeScreen, "+12125550100");
        return awaitStarted(codeScreen);
    }

    @Test
    public void withTheWebPaymentProcessorSignUpAddsThePaymentMethodOnTheWebPage() {
        backend.server.configuration.set("/appConfiguration/appConfigurationMap/webPaymentProcessor", true);
        // Card billing is needed for sign-up to reach a payment step at all.
        backend.server.auth.billingTypes.put(1L, "CREDIT_CARD");
        Intent web = signUp();
        assertEquals(WebPaymentActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebPaymentActivity.EXTRA_URL).startsWith(backend.server.getBaseUrl() + "/web/page?stage=add_payment_method"));
    }

    @Test
    public void withThe3dsToggleABraintreeCardGoesThrough3ds() {
        // The 3DS toggle together with a card offer from that provider routes the card through
        // 3DS.
        backend.server.configuration.set("/featureToggles/verify_with_3ds", true);
        backend.server.paymentEngine.offers.put("credit_card", "BRAINTREE");
        BillingStandIns.setAccepting(true);
        // No billing type is set here, so sign-up goes straight to the map.
        assertEquals(MapActivity.class.getName(), signUp().getComponent().getClassName());
        // The card is added only after the toggle has reached the app's own repository; before
        // that the card would skip 3DS.
        TestBackend.idleUntil(new FeatureToggleRepository(RuntimeEnvironment.getApplication())::shouldVerifyWith3ds);

        // Opened with no intent, so the screen finishes and returns the method instead of creating
        // an account.
        AddPaymentMethodActivity add = backend.launch(AddPaymentMethodActivity.class, null);
        LinearLayout methods = add.findViewById(R.id.add_payment_methods_list);
        TestBackend.idleUntil(() -> methods.getChildCount() == 2);
        ((EditText) add.findViewById(R.id.add_payment_card_number)).setText("4580 4580 4580 4580");
        ((EditText) add.findViewById(R.id.add_payment_card_expiration)).setText("08/27");
        ((EditText) add.findViewById(R.id.add_payment_card_cvv)).setText("123");
        ((EditText) add.findViewById(R.id.add_payment_card_zip)).setText("12345");
        add.findViewById(R.id.add_payment_method_button).performClick();
        TestBackend.idleUntil(add::isFinishing);

        PaymentMethod method = (PaymentMethod) shadowOf(add).getResultIntent()
                .getSerializableExtra(AddPaymentMethodActivity.EXTRA_PAYMENT_METHOD_FOR_INIT);
        // The token prefix shows that the card went through the 3DS path.
        assertTrue(method.getPaymentToken().startsWith("3ds_tokencc_"));
    }

    @Test
    public void anOldAppVersionAtSignUpShowsTheObsoleteVersionDialog() {
        // A minimum version above the app's, so the sign-up submit is refused.
        backend.server.configuration.set("/minimumAppVersion", "2.0");
        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        signUp.findViewById(R.id.toolbar_button).performClick();
        AlertDialog dialog = Screens.awaitAlert();
        assertTrue(Screens.message(dialog).contains("no longer supported"));
        // The dialog's positive button offers the update.
        assertEquals(signUp.getString(R.string.update), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}

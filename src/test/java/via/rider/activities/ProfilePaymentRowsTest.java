package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static via.rider.activities.Screens.awaitStarted;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.AuthEndpoints;
import standin.backend.PaymentEndpoints;
import via.rider.TestBackend;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

/** The account screen's payment rows: the profiles' rows and the account's payment method row. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePaymentRowsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private AuthEndpoints.Rider rider;
    private ActivityController<ProfileActivity> controller;

    @Before
    public void setUp() {
        rider = backend.server.auth.addRider("Dana", "Levi", "dana@example.com", "+15551234567", "secret1");
        new CredentialsRepository(RuntimeEnvironment.getApplication()).saveCredentials(rider.id, rider.token);
    }

    private ProfileActivity open() {
        controller = backend.start(ProfileActivity.class, null);
        ProfileActivity activity = controller.get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.profile_form).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Back from another screen: the account loads again. */
    private void reload(ProfileActivity activity) {
        activity.findViewById(R.id.profile_form).setVisibility(View.GONE);
        controller.pause().stop().restart().start().resume();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.profile_form).getVisibility() == View.VISIBLE);
    }

    private PaymentEndpoints.Wallet wallet() {
        return backend.server.payments.wallet(backend.server.profile.sessionOf(rider));
    }

    private static TextView profileRow(ProfileActivity activity, int position) {
        RecyclerView profiles = activity.findViewById(R.id.rvProfiles);
        profiles.measure(0, 0);
        profiles.layout(0, 0, 1000, 1000);
        return (TextView) profiles.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBusinessProfileWithoutACardGetsOneOfTheRidersCardsFromItsRow() throws Exception {
        ProfileActivity activity = open();
        long visa = wallet().saveCard(wallet().activePersonaId, 0, "4111111111111111", "10001").get("id").asLong();
        long business = wallet().addPersona("SELF_BUSINESS", "dana@work.example");
        wallet().canAddNewPersona = false;
        reload(activity);

        profileRow(activity, 0).performClick();
        AddProfileActivity addProfile = backend.launch(AddProfileActivity.class, awaitStarted(activity));
        ChangePaymentMethodActivity change = backend.launch(ChangePaymentMethodActivity.class, awaitStarted(addProfile));
        ((ViewGroup) change.findViewById(R.id.llPaymentMethods)).getChildAt(0).performClick();
        TestBackend.idleUntil(change::isFinishing);
        reload(activity);

        assertEquals(visa, wallet().persona(business).get("defaultPaymentMethodId").asLong());
        assertEquals("Business · Credit card", profileRow(activity, 1).getText().toString());
    }

    @Test
    public void theChosenCardIsTheAccountsAndASavedCardKeepsItsProvider() throws Exception {
        ProfileActivity activity = open();
        activity.findViewById(R.id.llPaymentMethod).performClick();
        EditPaymentMethodsActivity add = backend.launch(EditPaymentMethodsActivity.class, awaitStarted(activity));
        ((EditText) add.findViewById(R.id.etCardNumber)).setText("4111 1111 1111 1111");
        add.findViewById(R.id.btnSaveCard).performClick();
        TestBackend.idleUntil(add::isFinishing);
        assertEquals("CREDIT_GUARD", wallet().methods.get(0).path("paymentProviderType").asText());

        wallet().saveCard(wallet().activePersonaId, 0, "5555555555554444", "10002");
        reload(activity);
        assertEquals("1111", ((TextView) activity.findViewById(R.id.tvCardDigits)).getText().toString());
        activity.findViewById(R.id.llPaymentMethod).performClick();
        ChangePaymentMethodActivity change = backend.launch(ChangePaymentMethodActivity.class, awaitStarted(activity));
        ((ViewGroup) change.findViewById(R.id.llPaymentMethods)).getChildAt(1).performClick();
        TestBackend.idleUntil(change::isFinishing);
        reload(activity);

        assertEquals("4444", ((TextView) activity.findViewById(R.id.tvCardDigits)).getText().toString());
    }
}

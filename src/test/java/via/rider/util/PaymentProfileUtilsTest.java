/*
 * Drives PaymentProfileUtils against an in-process test backend. A wallet is opened on the fake
 * payment server and changed by saving cards and adding personas. It is then reloaded into the app
 * with backend.loadSession before the utilities read it, since they see only the loaded session.
 * The tests cover persona and payment-method lookups with their fallbacks, binding the toolbar and
 * proposal payment widgets, which editor screen each open call starts and with which request code,
 * and submitting a payment through a callback. Started screens are read back from the activity's
 * Robolectric shadow rather than actually shown.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.PaymentEndpoints;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.activities.AddProfileActivity;
import via.rider.activities.BaseActivity;
import via.rider.activities.ChangePaymentMethodActivity;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.EditProfileActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.payment.PaymentResultCallback;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.components.ProposalProfilePaymentView;
import via.rider.components.ToolbarProfilePaymentView;
import via.rider.frontend.entity.account.PaymentRequest;
import via.rider.frontend.entity.persona.Persona;
import via.rider.frontend.entity.persona.PersonaType;
import via.rider.frontend.response.PaymentSubmitResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.model.ProfilePersonaPair;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentProfileUtilsTest {
    /**
     * The rule supplies the fake server and session loading to every test, while the fields below
     * are rebuilt for each test in setUp.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private PaymentEndpoints.Wallet wallet;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // Opens wallet s1 for one rider, then launches a screen that hosts widget binding and the
        // editor starts.
        wallet = backend.server.payments.open("s1", "rider@example.com");
        activity = backend.launch(RideCreditActivity.class, null);
    }

    /**
     * Gives the active persona one card and a new SELF_BUSINESS persona another, then reloads the
     * session so the app sees both; it returns the new persona's id for assertions.
     */
    private long addBusinessWithCard() throws Exception {
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        long business = wallet.addPersona("SELF_BUSINESS", "work@example.com");
        wallet.saveCard(business, 0, "5555555555554444", "10002");
        backend.loadSession("s1");
        return business;
    }

    @Test
    public void lookupsFindPersonasAndMethodsWithFallbacks() throws Exception {
        // The count is already 1 before the explicit reload. With a fresh wallet there is no
        // second persona, no card on the active one and no non-corporate method.
        assertEquals(1, PaymentProfileUtils.getPersonaCount());
        backend.loadSession("s1");
        assertNull(PaymentProfileUtils.getOtherPersona());
        assertNull(PaymentProfileUtils.getActivePersonaPaymentMethod());
        assertFalse(PaymentProfileUtils.hasNonCorporatePaymentMethods());

        long business = addBusinessWithCard();
        Persona active = PaymentProfileUtils.getActivePersona();
        assertEquals(PersonaType.PERSONAL, active.getPersonaType());
        // With two personas the other one is the business persona, and each persona's default
        // method is its own card, told apart by the last four digits 1111 and 4444.
        assertEquals(business, (long) PaymentProfileUtils.getOtherPersona().getPersonaId());
        assertEquals("1111", PaymentProfileUtils.getActivePersonaPaymentMethod().getViewableCardDetails().getLastFourDigits());
        assertEquals("4444", PaymentProfileUtils.getPersonaDefaultPaymentMethod(
                PaymentProfileUtils.getPersonaByType(PersonaType.SELF_BUSINESS)).getViewableCardDetails().getLastFourDigits());
        assertTrue(PaymentProfileUtils.canAddPersona());
        assertTrue(PaymentProfileUtils.isDifferentFromActivePersona(business));
        // An unknown persona id gives -1 rather than throwing.
        assertEquals(-1, PaymentProfileUtils.getDefaultPaymentMethodIdForPersona(99L));
        assertEquals("1111", PaymentProfileUtils.getAccountDefaultPaymentMethod(
                ViaRiderApplication.getInstance().getSessionManager().getUserSession().getRiderAccount())
                .getViewableCardDetails().getLastFourDigits());
    }

    @Test
    public void toolbarAndProposalWidgetsShowTheActiveMethod() throws Exception {
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        backend.loadSession("s1");
        ToolbarProfilePaymentView toolbar = new ToolbarProfilePaymentView(activity, null);
        // bindPaymentView returns true here, showing the card's last four digits in the title
        // along with the Visa icon.
        assertTrue(PaymentProfileUtils.bindPaymentView(activity, toolbar, false, false));
        assertEquals("1111", ((TextView) toolbar.findViewById(R.id.tvPaymentTitle)).getText().toString());
        assertEquals(R.drawable.ic_card_visa_dark, iconOf(toolbar, R.id.ivCardIcon));

        addBusinessWithCard();
        // Once a second persona exists, the proposal widget names the active persona, masks the
        // card as four dots plus the last digits and shows the profile switch.
        ProposalProfilePaymentView proposal = new ProposalProfilePaymentView(activity, null);
        PaymentProfileUtils.bindProposalPaymentView(activity, proposal);
        assertEquals("Personal", ((TextView) proposal.findViewById(R.id.tvProfileName)).getText().toString());
        assertEquals("•••• 1111", ((TextView) proposal.findViewById(R.id.tvPaymentInfo)).getText().toString());
        assertEquals(R.drawable.ic_card_visa_dark, iconOf(proposal, R.id.ivPaymentLogo));
        assertEquals(View.VISIBLE, proposal.findViewById(R.id.ivProfileSwitch).getVisibility());
    }

    @Test
    public void paymentMethodEditorTakesItsThreeRoutes() throws Exception {
        backend.loadSession("s1");
        // With no card saved, the editor opens EditPaymentMethodsActivity with request code 14,
        // passing the active persona's id.
        PaymentProfileUtils.openPaymentMethodEditor(activity, AnnouncementSource.Billing, false, null);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditPaymentMethodsActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(14, add.requestCode);
        assertEquals(wallet.activePersonaId, add.intent.getLongExtra(EditPaymentMethodsActivity.EXTRA_PROFILE_ID, 0));

        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        // With a card saved, the wallet's canAddNewPersona flag chooses the screen. False gives
        // EditCreditCardActivity, and true gives ChangePaymentMethodActivity in the
        // personal-methods flow, both with request code 20. Each flag change is followed by a
        // reload so the app sees it.
        wallet.canAddNewPersona = false;
        backend.loadSession("s1");
        PaymentProfileUtils.openPaymentMethodEditor(activity, AnnouncementSource.Billing, false, null);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditCreditCardActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(20, edit.requestCode);

        wallet.canAddNewPersona = true;
        backend.loadSession("s1");
        PaymentProfileUtils.openPaymentMethodEditor(activity, AnnouncementSource.Billing, false, null);
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangePaymentMethodActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(20, change.requestCode);
        assertEquals(PaymentProfileUtils.ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS, flowOf(change.intent));
    }

    @Test
    public void profileEditorOpensTheScreenThePersonaAsksFor() throws Exception {
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        long corporate = wallet.addPersona("CORPORATE_BUSINESS", "corp@example.com");
        backend.loadSession("s1");
        // A SELF_BUSINESS persona with no id opens AddProfileActivity with request code 23.
        Persona business = new Persona(null, null, null, PersonaType.SELF_BUSINESS, null, null);
        PaymentProfileUtils.openProfileEditor(activity, new ProfilePersonaPair(null, business), true);
        ShadowActivity.IntentForResult addProfile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddProfileActivity.class.getName(), addProfile.intent.getComponent().getClassName());
        assertEquals(23, addProfile.requestCode);

        // The first pair from getProfilePaymentPairs(false) holds the saved persona, which opens
        // EditProfileActivity with code 24.
        ProfilePersonaPair personal = PaymentProfileUtils.getProfilePaymentPairs(false).get(0);
        PaymentProfileUtils.openProfileEditor(activity, personal, true);
        ShadowActivity.IntentForResult editProfile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), editProfile.intent.getComponent().getClassName());
        assertEquals(24, editProfile.requestCode);

        Persona corporatePersona = PaymentProfileUtils.getPersonaById(corporate);
        // For the corporate persona with the third argument false, the editor goes to
        // ChangePaymentMethodActivity in the corporate-profile flow with code 20.
        PaymentProfileUtils.openProfileEditor(activity, new ProfilePersonaPair(
                PaymentProfileUtils.getDefaultPaymentMethod(), corporatePersona), false);
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangePaymentMethodActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(20, change.requestCode);
        assertEquals(PaymentProfileUtils.ProfileFlowType.EDIT_CORPORATE_BUSINESS_PROFILE, flowOf(change.intent));
    }

    @Test
    public void submittedPaymentAnswersTheCallback() throws Exception {
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        backend.loadSession("s1");
        // Holds whichever callback fired, a response on success or an APIError on failure, so the
        // test can poll it.
        AtomicReference<Object> answer = new AtomicReference<>();
        PaymentResultCallback callback = new PaymentResultCallback() {
            @Override
            public void onSuccess(PaymentSubmitResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(APIError error) {
                answer.set(error);
            }
        };
        long methodId = PaymentProfileUtils.getDefaultPaymentMethod().getId();
        PaymentProfileUtils.launchPaymentRequest(activity, new PaymentRequest(methodId, 1250, "USD"), callback);
        TestBackend.idleUntil(() -> answer.get() != null);
        // Clearing the holder lets the second wait below detect a new answer instead of returning
        // at once on the first.
        PaymentSubmitResponse paid = (PaymentSubmitResponse) answer.getAndSet(null);
        assertEquals("paid", paid.getStatus());
        assertEquals(1250, paid.getAmount());
        // The server records exactly one payment for the 1250 request.
        assertEquals(1, wallet.payments.size());

        // An unknown method id reaches onError with PaymentMethodNotFoundError, and the existing
        // card stays in the wallet.
        PaymentProfileUtils.launchPaymentRequest(activity, new PaymentRequest(999L, 1250, "USD"), callback);
        TestBackend.idleUntil(() -> answer.get() != null);
        assertEquals("PaymentMethodNotFoundError", ((APIError) answer.get()).getFrontendError());
        assertNotNull(wallet.method(methodId));
    }

    /**
     * Reads the flow type from the intent extra by its full key, with -1 as the default when the
     * extra is absent.
     */
    private static PaymentProfileUtils.ProfileFlowType flowOf(Intent intent) {
        return PaymentProfileUtils.ProfileFlowType.fromOrdinal(intent.getIntExtra(
                "via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", -1));
    }

    /**
     * Returns the resource id that the image view's drawable was created from, as recorded by its
     * Robolectric shadow, so icons compare by resource.
     */
    private static int iconOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

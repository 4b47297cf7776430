/*
 * Tests the rider's payment screens: adding a card through the web page or the native form,
 * editing it, business profiles, and the billing announcement that offers to add a card. setUp
 * opens a wallet in the backend for session "s1", loads that session into the app and launches
 * RideCreditActivity as the host from which PaymentProfileUtils opens editors. Tests launch each
 * intent the host starts as the next screen and read what came back from Robolectric's record of
 * results. Added cards return as an EditPaymentResult extra, which lastFourOfResult reads.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.PaymentEndpoints;
import via.rider.TestBackend;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.dialog.AnnouncementDialog;
import via.rider.frontend.response.EditPaymentResult;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.APIManager;
import via.rider.util.DialogHelper;
import via.rider.util.PaymentProfileUtils;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public TestName test = new TestName();

    private PaymentEndpoints.Wallet wallet;
    private BaseActivity host;

    @Before
    public void setUp() throws Exception {
        // The web payment processor is on for the web page's test only; the shipped configuration has it off.
        backend.server.configuration.set("/appConfiguration/appConfigurationMap/webPaymentProcessor", test.getMethodName().startsWith("webPage"));
        // The wallet is opened before the session is loaded and the host launched, so the app
        // starts with this wallet's personas.
        wallet = backend.server.payments.open("s1", "rider@example.com");
        backend.loadSession("s1");
        host = backend.launch(RideCreditActivity.class, null);
        Screens.awaitConfiguration();
    }

    private static String lastFourOfResult(Activity screen) {
        Intent data = shadowOf(screen).getResultIntent();
        // The extra must hold an EditPaymentResult; a screen that set no result intent makes this
        // throw, failing the test.
        return ((EditPaymentResult) data.getSerializableExtra(EditPaymentMethodsActivity.RESULT_EXTRA_CARD))
                .getCreditCard().getLastFourDigits();
    }

    private static Announcement cardDeclined() throws Exception {
        // Parsed with the app's own mapper, so the announcement is built the same way as one from
        // an API response.
        return APIManager.getInstance().getMapper().readValue("{\"body\":\"Your card was declined\"}", Announcement.class);
    }

    private static void save(Activity screen, int field, String value, int button) {
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(button).performClick();
    }

    @Test
    public void webPageReportsACardThatIsSavedAndReturned() throws Exception {
        View progress = new View(host);
        PaymentProfileUtils.openPaymentMethodEditor(host, AnnouncementSource.Billing, false, progress);
        // Opening the editor first requests the page address, so the test polls until the started
        // intent appears.
        TestBackend.idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The editor is started for a result with request code 14;
        // billingAnnouncementAcceptOpensThePaymentEditorAndCancelOnlyLogs expects the same code
        // from the announcement path.
        assertEquals(14, started.requestCode);
        assertEquals(View.GONE, progress.getVisibility());

        WebPaymentActivity web = backend.launch(WebPaymentActivity.class, started.intent);
        WebView page = web.findViewById(R.id.webPayment);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page can only report back if the "RiderPayment" JavaScript interface is registered
        // and its script calls onPaymentMethodSelected on it.
        assertNotNull(shadowOf(page).getJavascriptInterface("RiderPayment"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("RiderPayment.onPaymentMethodSelected"));
        }

        // What the page's form and script do: the card becomes a token, which is reported to the app.
        web.onPaymentMethodSelected(backend.server.payments.tokenize("4242424242424242", "94107"), "credit_card");
        // The screen finishes itself once the card is saved, returning RESULT_OK and the card's
        // last four digits.
        TestBackend.idleUntil(web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("4242", lastFourOfResult(web));
        // The first saved method must also become the default of the active persona.
        assertEquals(wallet.methods.get(0).get("id").asLong(),
                wallet.persona(wallet.activePersonaId).get("defaultPaymentMethodId").asLong());
    }

    @Test
    public void webPageThatCannotBeHadHidesTheProgressOfBothAddRoutes() throws Exception {
        backend.server.route("/payment/web_url", call -> {
            throw new BackendServer.BackendError(503, "ServerError", "The payment page is down.");
        });
        View progress = new View(host);
        PaymentProfileUtils.openPaymentMethodEditor(host, AnnouncementSource.Billing, false, progress);
        // The progress is visible while the page address is being requested and must hide once the
        // request fails.
        assertEquals(View.VISIBLE, progress.getVisibility());
        AlertDialog error = Screens.awaitAlert();
        assertEquals("The payment page is down.", Screens.message(error));
        assertEquals(View.GONE, progress.getVisibility());
        // The first alert is dismissed so that the next awaitAlert finds the alert of the second
        // route.
        Screens.press(error, DialogInterface.BUTTON_POSITIVE);

        // The billing announcement's accept adds the method through DialogHelper's own web request.
        DialogHelper.showAnnouncement(host, cardDeclined(), null, null, progress);
        clickButton(host.getString(R.string.billing_announcement_accept));
        assertEquals("The payment page is down.", Screens.message(Screens.awaitAlert()));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void nativeScreensAddThenEditTheCard() throws Exception {
        // With the web processor off, the editor opened is the native EditPaymentMethodsActivity.
        PaymentProfileUtils.openPaymentMethodEditor(host, AnnouncementSource.Billing, false, null);
        EditPaymentMethodsActivity add = backend.launch(EditPaymentMethodsActivity.class, shadowOf(host).getNextStartedActivity());
        save(add, R.id.etCardNumber, "4111 1111 1111 1112", R.id.btnSaveCard);
        // A rejected number shows the alert, hides the progress and stores nothing in the wallet.
        assertEquals("The card number is not valid", Screens.message(Screens.awaitAlert()));
        assertEquals(View.GONE, add.findViewById(R.id.progressCard).getVisibility());
        assertTrue(wallet.methods.isEmpty());

        save(add, R.id.etCardNumber, "4111 1111 1111 1111", R.id.btnSaveCard);
        TestBackend.idleUntil(add::isFinishing);
        assertEquals("1111", lastFourOfResult(add));

        // The session is loaded again so the edit screen starts from the wallet as it now stands,
        // with the card just added.
        backend.loadSession("s1");
        EditCreditCardActivity edit = backend.launch(EditCreditCardActivity.class, new Intent());
        save(edit, R.id.etCardNumber, "378282246310005", R.id.btnSaveCard);
        TestBackend.idleUntil(edit::isFinishing);
        assertEquals("0005", lastFourOfResult(edit));
        // Editing replaces the existing method instead of adding one, so the wallet still holds
        // one, now of type AMEX.
        assertEquals(1, wallet.methods.size());
        assertEquals("AMEX", wallet.methods.get(0).path("viewableCardDetails").path("creditCardType").asText());
    }

    @Test
    public void profileScreensChangeTheProfiles() throws Exception {
        // Two cards are saved straight into the backend wallet; the session reload below brings
        // them into the app.
        wallet.saveCard(wallet.activePersonaId, 0, "4111111111111111", "10001");
        wallet.saveCard(wallet.activePersonaId, 0, "5555555555554444", "10002");
        backend.loadSession("s1");
        AddProfileActivity addProfile = backend.launch(AddProfileActivity.class, new Intent());
        save(addProfile, R.id.etProfileEmail, "not an email", R.id.btnSaveProfile);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // An invalid email shows a dialog and keeps the screen open instead of finishing it.
        assertFalse(addProfile.isFinishing());
        save(addProfile, R.id.etProfileEmail, "work@example.com", R.id.btnSaveProfile);
        TestBackend.idleUntil(addProfile::isFinishing);
        Intent added = shadowOf(addProfile).getResultIntent();
        // The result carries the new persona's id, which getLongExtra turns into 0 when it is
        // missing, and an announcement for the rider.
        long business = added.getLongExtra(ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA, 0);
        assertNotNull(added.getSerializableExtra(ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA));
        assertEquals(2, PaymentProfileUtils.getPersonaCount());

        Intent forBusiness = new Intent().putExtra(BasePaymentMethodsActivity.PERSONA_INFO_EXTRA,
                PaymentProfileUtils.getPersonaById(business));
        ChangePaymentMethodActivity change = backend.launch(ChangePaymentMethodActivity.class, forBusiness);
        ((ViewGroup) change.findViewById(R.id.llPaymentMethods)).getChildAt(1).performClick();
        TestBackend.idleUntil(change::isFinishing);
        assertEquals("4444", PaymentProfileUtils.getPersonaDefaultPaymentMethod(PaymentProfileUtils.getPersonaById(business))
                .getViewableCardDetails().getLastFourDigits());

        EditProfileActivity editProfile = backend.launch(EditProfileActivity.class, forBusiness);
        save(editProfile, R.id.etProfileEmail, "billing@example.com", R.id.btnSaveProfile);
        TestBackend.idleUntil(editProfile::isFinishing);
        assertEquals("billing@example.com", PaymentProfileUtils.getPersonaById(business).getEmail());
    }

    @Test
    public void billingAnnouncementAcceptOpensThePaymentEditorAndCancelOnlyLogs() throws Exception {
        List<String> events = new ArrayList<>();
        AnnouncementDialog.AnnouncementDialogListener listener = new AnnouncementDialog.AnnouncementDialogListener() {
            @Override
            public void onAccept() {
                events.add("accept");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        Announcement announcement = cardDeclined();

        DialogHelper.showAnnouncement(host, announcement, null, listener, null);
        // Cancel only notifies the listener; no screen is started.
        clickButton(host.getString(R.string.cancel));
        assertNull(shadowOf(host).getNextStartedActivity());

        DialogHelper.showAnnouncement(host, announcement, null, listener, null);
        clickButton(host.getString(R.string.billing_announcement_accept));
        ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(EditPaymentMethodsActivity.class.getName(), add.intent.getComponent().getClassName());
        // Accept starts the native editor for a result, with the processor off in this test.
        assertEquals(14, add.requestCode);
        // The listener hears both buttons, in the order they were pressed.
        assertEquals(List.of("cancel", "accept"), events);
    }

    private static void clickButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog for views showing this text and clicks the first one found;
        // idling runs the click's handlers and the dialog's dismissal.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        ShadowLooper.idleMainLooper();
    }
}

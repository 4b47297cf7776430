/*
 * Tests the sign-up screen against TestBackend. The cases cover which input enables the toolbar's
 * next button, where the form's links lead, and what each outcome of a submit shows. Each case
 * fills the form through Screens and clicks submit. It then waits either for the next started
 * intent or for an alert, whose message it reads. Each test chooses its outcome through the email
 * it submits, and seeds a stored rider where the outcome depends on one.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import via.rider.TestBackend;
import via.rider.components.CheckableImageView;
import via.rider.frontend.entity.phone.PhoneDetails;
import zurich.pikmi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static via.rider.activities.Screens.awaitAlert;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.message;
import static via.rider.activities.Screens.press;
import static via.rider.activities.Screens.type;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private SignUpActivity fillForm(String email) {
        return Screens.signUpForm(backend, email);
    }

    @Test
    public void nextIsEnabledOnlyWhenEveryRequiredFieldIsFilled() {
        SignUpActivity activity = fillForm("dana@rider.example");
        View next = activity.findViewById(R.id.toolbar_button);
        assertTrue(next.isEnabled());
        // A last name of only a space counts as empty, so the button turns off again.
        type(activity, R.id.last_name, " ");
        assertFalse(next.isEnabled());
    }

    @Test
    public void formLinksOpenTheirScreens() {
        SignUpActivity activity = backend.launch(SignUpActivity.class, null);
        activity.findViewById(R.id.tvGoToLogin).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Terms of use is opened by calling the method, not by a click. Only the start of the URL
        // is checked, the backend's base URL plus the terms path, so anything after it is free.
        activity.openTermsOfUse();
        Intent terms = awaitStarted(activity);
        assertEquals(LegalAgreementsWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra(BaseWebViewActivity.EXTRA_URL_TO_LOAD).startsWith(backend.server.getBaseUrl() + "/legal/terms"));
        activity.findViewById(R.id.llCountryCode).performClick();
        assertEquals(CountrySearchActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        CheckableImageView subscribe = activity.findViewById(R.id.cbSubscribeEmail);
        // The box toggles on a click; only its checked state is asserted here.
        subscribe.performClick();
        assertTrue(subscribe.isChecked());
    }

    @Test
    public void submitSendsTheCodeAndOpensTheCodeScreen() {
        SignUpActivity activity = fillForm("dana@rider.example");
        activity.findViewById(R.id.toolbar_button).performClick();
        Intent codeScreen = awaitStarted(activity);
        assertEquals(EnterVerificationCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        // The phone details sit under a key named after another activity's class, so the lookup
        // must use exactly this string.
        PhoneDetails phone = (PhoneDetails) codeScreen.getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
        assertEquals("+12125550100", phone.getE164Format());
        // A code stored for the number shows that the submit asked the backend to send one.
        assertNotNull(backend.server.auth.codeFor("+12125550100"));
    }

    @Test
    public void takenEmailIsRefused() {
        // The rider is stored before the form submits, so the email is already taken.
        backend.server.auth.addRider("Ann", "Other", "ann@rider.example", "+12125550199", "pw");
        SignUpActivity activity = fillForm("ann@rider.example");
        activity.findViewById(R.id.toolbar_button).performClick();
        assertTrue(message(awaitAlert()).contains("already exists"));
    }

    @Test
    public void suspiciousEmailIsSentAgainOnceConfirmed() {
        // This email's domain makes the submit answer with a confirmation question. Pressing
        // positive then leads on to the code screen.
        SignUpActivity activity = fillForm("dana@mailinator.com");
        activity.findViewById(R.id.toolbar_button).performClick();
        AlertDialog question = awaitAlert();
        assertTrue(message(question).contains("really your email"));
        press(question, DialogInterface.BUTTON_POSITIVE);
        assertEquals(EnterVerificationCodeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void invalidEmailAndNoConnectionGiveTheirDialogs() {
        // An email with no at-sign gives the invalid-email alert. Once that alert is dismissed,
        // the same screen is reused for the offline case.
        SignUpActivity activity = fillForm("dana.at.rider");
        activity.findViewById(R.id.toolbar_button).performClick();
        AlertDialog invalid = awaitAlert();
        assertTrue(message(invalid).contains("valid email"));
        press(invalid, DialogInterface.BUTTON_POSITIVE);

        // With no active network the next submit shows the no-connection string; the assertion
        // compares it exactly, not by a contained phrase.
        Shadows.shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.toolbar_button).performClick();
        assertEquals(activity.getString(R.string.no_connection_error), message(awaitAlert()));
    }

    @Test
    public void announcementOfAnErrorShowsAndEachButtonRunsItsOwnAction() {
        // This domain gives an announcement with two labelled buttons. The buttons are pressed by
        // label, so the test does not rely on which label sits on positive.
        SignUpActivity activity = fillForm("dana@corp.example");
        activity.findViewById(R.id.toolbar_button).performClick();
        AlertDialog announcement = awaitAlert();
        assertTrue(message(announcement).contains("company account"));
        pressLabelled(announcement, "Not now");
        // Not now only dismisses the announcement; no screen is started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // A second submit brings the same announcement back, and this time Log in is pressed and
        // opens the login screen.
        activity.findViewById(R.id.toolbar_button).performClick();
        pressLabelled(awaitAlert(), "Log in");
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    /**
     * Presses positive when its text equals the label and negative otherwise. A label found on
     * neither button therefore presses negative.
     */
    private static void pressLabelled(AlertDialog dialog, String label) {
        press(dialog, label.equals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }
}

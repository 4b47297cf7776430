package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import via.rider.TestBackend;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static via.rider.activities.Screens.awaitAlert;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.message;
import static via.rider.activities.Screens.press;

@RunWith(RobolectricTestRunner.class)
public class EnterVerificationCodeActivityTest {
    private static final String PHONE = "+12125550100";

    @Rule
    public TestBackend backend = new TestBackend();

    /** Fills and submits the sign-up form, then opens the code screen it started. */
    private EnterVerificationCodeActivity openFromSignUp() {
        SignUpActivity signUp = Screens.signUpForm(backend, "dana@rider.example");
        signUp.findViewById(R.id.toolbar_button).performClick();
        return backend.launch(EnterVerificationCodeActivity.class, awaitStarted(signUp));
    }

    private static EditText codeField(EnterVerificationCodeActivity activity) {
        // The code is typed into the first child of the code input view.
        return (EditText) ((ViewGroup) activity.findViewById(R.id.inputCodeView)).getChildAt(0);
    }

    @Test
    public void wrongCodeShowsTheErrorAndClears() {
        EnterVerificationCodeActivity activity = openFromSignUp();
        // A code that surely differs from the one sent: "1111" if the sent code is "0000", else
        // "0000".
        String wrong = backend.server.auth.codeFor(PHONE).equals("0000") ? "1111" : "0000";
        // Setting the text alone submits, since no button is pressed before the error is awaited.
        codeField(activity).setText(wrong);
        AlertDialog error = awaitAlert();
        assertTrue(message(error).contains("code is wrong"));
        press(error, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the error has to clear the field for the next try.
        assertEquals("", codeField(activity).getText().toString());
    }

    @Test
    public void rightCodeCreatesTheAccountAndOpensTheMap() {
        backend.server.configuration.set("/riderConfiguration/phoneVerificationConfigurations/codeLength", 6);
        EnterVerificationCodeActivity activity = openFromSignUp();
        Screens.enterCode(backend, activity, PHONE);
        Intent map = awaitStarted(activity);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA").startsWith("Welcome, Dana"));
        assertTrue(map.getBooleanExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", false));
        long riderId = backend.server.auth.findByEmail("dana@rider.example").id;
        assertEquals(riderId, (long) new CredentialsRepository(activity).getCredentials().get().getId());
    }

    @Test
    public void codeCanBeSentAgainAfterTheCountdown() {
        EnterVerificationCodeActivity activity = openFromSignUp();
        // Resending is off while the countdown runs.
        assertFalse(activity.findViewById(R.id.resendCode).isEnabled());
        // Moving the looper clock on 31 seconds passes the countdown without any real wait.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.resendCode).isEnabled());
        activity.findViewById(R.id.llResendCode).performClick();
        // Gives the support sheet time to open before it is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.bottomSupportSheetContainer).isShown());
        activity.findViewById(R.id.callMe).performClick();
        // The new code restarts the countdown.
        TestBackend.idleUntil(() -> !activity.findViewById(R.id.resendCode).isEnabled());
        // One code at sign-up and one for the call makes two.
        assertEquals(2, backend.server.auth.codesSentTo(PHONE));
    }
}

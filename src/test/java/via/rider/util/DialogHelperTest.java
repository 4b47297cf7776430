/*
 * Tests DialogHelper and ObsoleteVersionHelper on an EditCreditCardActivity that Robolectric
 * builds directly, without TestBackend. Dialogs are read and clicked through their standard
 * message and button views. Every listener a test passes appends a name to events, so one list
 * checks which callbacks ran and in what order. When a helper returns nothing, the dialog it
 * showed is taken from the activity's queue through getDialogQueue().peek().
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import via.rider.activities.EditCreditCardActivity;
import via.rider.components.AlertDialog;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.infra.frontend.error.APIError;
import via.rider.listeners.ProgressCallback;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private EditCreditCardActivity activity;
    /**
     * Starts empty in each test, since JUnit builds a new instance per test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can show on it.
        activity = Robolectric.buildActivity(EditCreditCardActivity.class).setup().get();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the dismissal and whatever it posts, such as the next queued dialog, run
        // before the checks.
        ShadowLooper.idleMainLooper();
    }

    private DialogInterface.OnClickListener record(String name) {
        // Only the name is recorded, not the button pressed; tests tell buttons apart by giving
        // each its own name.
        return (dialog, which) -> events.add(name);
    }

    @Test
    public void alertsQueuePerActivityAndSkipFinishingOnes() {
        // Both alerts are queued on the activity. Only the first shows, and the second waits until
        // the first is dismissed.
        AlertDialog first = DialogHelper.showAlert(activity, "First");
        AlertDialog second = DialogHelper.showAlert(activity, "Second");
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        click(first, DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Second", message(second));

        // Once the activity is finishing, showAlert shows nothing and returns null.
        activity.finish();
        assertNull(DialogHelper.showAlert(activity, "Too late"));
    }

    @Test
    public void twoButtonTitledAndConnectionAlertsShowTextsAndRunListeners() {
        // The texts given land on the matching buttons, and pressing negative runs only the no
        // listener.
        AlertDialog twoButtons = DialogHelper.showAlert(activity, "Delete?", "Yes", record("yes"), "No", record("no"), false);
        assertEquals("Yes", twoButtons.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", twoButtons.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(twoButtons, DialogInterface.BUTTON_NEGATIVE);

        // An empty positive text and a null negative text come out as OK and Cancel here.
        AlertDialog titled = DialogHelper.showAlert(activity, "Title", "Body", "", record("ok"), null, null, true);
        assertEquals("Body", message(titled));
        assertEquals("OK", titled.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", titled.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(titled, DialogInterface.BUTTON_POSITIVE);

        // The no-connection dialog is taken from the queue; its message is the no-connection
        // string, and positive runs retry.
        DialogHelper.showConnectionError(activity, record("retry"));
        AlertDialog connection = activity.getDialogQueue().peek();
        assertEquals(activity.getString(zurich.pikmi.R.string.no_connection_error), message(connection));
        click(connection, DialogInterface.BUTTON_POSITIVE);

        // Each click ran exactly one listener: the negative of the first dialog and the positive
        // of the next two.
        assertEquals(List.of("no", "ok", "retry"), events);
    }

    @Test
    public void phoneVerificationContactUsOpensMailChooser() throws Exception {
        // The error is built from a JSON tree with a message and a contactUs block holding an
        // email address and a body.
        PhoneVerificationGeneralError error = new PhoneVerificationGeneralError(new ObjectMapper().readTree(
                "{\"message\":\"We could not verify your phone\",\"contactUs\":{\"email\":\"help@rider.test\",\"body\":\"Phone 555\"}}"));
        AlertDialog dialog = DialogHelper.showPhoneVerificationError(activity, "fallback", error, new ProgressCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        }, record("cancel"));
        // The error's own message is shown instead of the fallback text.
        assertEquals("We could not verify your phone", message(dialog));

        // Positive opens a chooser wrapping a mailto intent that carries the contactUs address and
        // body. By the time of the checks, the progress callback has run start and then finish.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("help@rider.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Phone 555", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("start", "finish"), events);
    }

    @Test
    public void obsoleteVersionDialogOpensStoreAndRunsRetryOnBothButtons() throws Throwable {
        // The same retry listener is expected to run whichever button is pressed.
        ObsoleteVersionHelper.handleUnsupportedVersion(activity, new UnsupportedAppVersion("Please update"), record("retry"));
        AlertDialog update = activity.getDialogQueue().peek();
        assertEquals("Please update", message(update));
        click(update, DialogInterface.BUTTON_POSITIVE);
        // Positive opens the store details page for this app's package.
        assertEquals(Uri.parse("market://details?id=zurich.pikmi"), shadowOf(activity).getNextStartedActivity().getData());

        ObsoleteVersionHelper.handleUnsupportedVersion(activity, new UnsupportedAppVersion("Please update"), record("retry"));
        click(activity.getDialogQueue().peek(), DialogInterface.BUTTON_NEGATIVE);
        // Negative starts nothing but still runs retry.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("retry", "retry"), events);

        APIError other = new APIError("Server down");
        // The overload without a listener rethrows any other APIError; the thrown error equals the
        // one passed in.
        assertEquals(other, assertThrows(APIError.class, () -> ObsoleteVersionHelper.handleUnsupportedVersion(activity, other)));
    }
}

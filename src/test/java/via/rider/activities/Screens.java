/*
 * Holds the helpers the activity tests share, all acting on Robolectric activities launched
 * through TestBackend. Texts are read and written straight on TextViews by id. The await helpers
 * loop through TestBackend.idleUntil until a started intent, a showing dialog or the app
 * configuration appears, so no test reads state before the work behind it has finished. signIn and
 * the sign-up helpers put riders and codes on the backend and credentials in the app, for later
 * screens to use.
 */
package via.rider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.AuthEndpoints;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

/** What the screen tests do: type, read a text or the alert on screen, follow started screens, sign up or in, open the map. */
class Screens {

    /**
     * setText fires the view's text watchers just as typing does. The cast throws if the id is not
     * a TextView.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for an alert to show and returns it. */
    static AlertDialog awaitAlert() {
        // Checking isShowing as well as null matters because the latest dialog may be one already
        // dismissed in an earlier step.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast needs an androidx AlertDialog; any other dialog type throws ClassCastException
        // here.
        return (AlertDialog) dialog;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the work the click posted run before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity starts another screen and returns its intent. */
    static Intent awaitStarted(Activity activity) {
        // A one-slot array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals. getNextStartedActivity removes what it returns, so
        // repeated calls yield the following starts in order.
        Intent[] started = {null};
        TestBackend.idleUntil(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the app holds the configuration the backend gave at its start. */
    static void awaitConfiguration() {
        TestBackend.idleUntil(() -> ViaRiderApplication.getInstance().getConfigurationRepository().getAppConfiguration() != null);
    }

    /** The sign-up form filled for Dana Levi (+1 212 555 0100) with the given email. */
    static SignUpActivity signUpForm(TestBackend backend, String email) {
        SignUpActivity activity = backend.launch(SignUpActivity.class, null);
        type(activity, R.id.first_name, "Dana");
        type(activity, R.id.last_name, "Levi");
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, "secret12");
        // The number goes in without a country code; SignUpActivityTest expects it back in E.164
        // form with the code added.
        type(activity, R.id.cell_phone, "2125550100");
        return activity;
    }

    /** Types the code the stand-in sent to the phone into the code screen. */
    static void enterCode(TestBackend backend, Activity codeScreen, String phone) {
        ((EditText) ((ViewGroup) codeScreen.findViewById(R.id.inputCodeView)).getChildAt(0))
                .setText(backend.server.auth.codeFor(phone));
    }

    /** A stored rider whose credentials the app holds. */
    static AuthEndpoints.Rider signIn(TestBackend backend) {
        // Stores the rider on the backend and saves the same id and token in
        // CredentialsRepository, so the app's requests count as signed in without any login
        // screen.
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ada", "Rider", "ada@rider.example", "+41791234567", "pw");
        new CredentialsRepository(RuntimeEnvironment.getApplication()).saveCredentials(rider.id, rider.token);
        return rider;
    }

    /** The map screen's intent, opening at the given point. */
    static Intent mapAt(LatLng point) {
        // The point travels as two doubles under extra keys spelled out in full as strings.
        return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", point.latitude)
                .putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", point.longitude);
    }
}

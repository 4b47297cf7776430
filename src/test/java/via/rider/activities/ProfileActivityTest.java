/*
 * Drives the rider profile screen under Robolectric against the server held by the TestBackend
 * rule. It checks that stored account, email, payment and persona data is displayed, and that each
 * control writes its change to that server. setUp creates a rider, keeps that rider's settings
 * record and saves the rider's credentials, so every test starts signed in. open launches the
 * screen and waits for the form; reload hides the form and cycles the lifecycle so the test can
 * wait for the next load. Flows that cross screens launch each screen from the captured start
 * intent, then hand its result back with receiveResult before reloading.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static via.rider.activities.Screens.awaitAlert;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.message;
import static via.rider.activities.Screens.press;
import static via.rider.activities.Screens.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.AuthEndpoints;
import standin.backend.PaymentEndpoints;
import standin.backend.ProfileEndpoints;
import via.rider.TestBackend;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.MainActionsRepository;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * As a JUnit rule it wraps every test; its server object is both seeded and inspected by the
     * tests.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Read again after actions, such as phone and password, to see what the server stored for this
     * rider.
     */
    private AuthEndpoints.Rider rider;
    /**
     * The server's settings record for the rider; its flags change when the screen saves, so
     * assertions on subscribed, wav and verificationMailsSent read what the screen actually sent.
     */
    private ProfileEndpoints.Settings settings;
    /**
     * Assigned by open and driven by reload, so reload is only valid after open.
     */
    private ActivityController<ProfileActivity> controller;

    @Before
    public void setUp() {
        rider = backend.server.auth.addRider("Dana", "Levi", "dana@example.com", "+15551234567", "secret1");
        settings = backend.server.profile.settings(rider.id);
        // Saving credentials before any screen starts lets the first load fetch the account; one
        // test clears them afterwards to cover the opposite case.
        new CredentialsRepository(RuntimeEnvironment.getApplication()).saveCredentials(rider.id, rider.token);
    }

    private ProfileActivity open() {
        controller = backend.start(ProfileActivity.class, null);
        ProfileActivity activity = controller.get();
        // Loading finishes asynchronously; the form turning visible marks that the account has
        // been bound, so assertions only run after it.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.profile_form).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Back from another screen: the account loads again. */
    private void reload(ProfileActivity activity) {
        // Hiding the form first makes the wait below meaningful, because otherwise it is already
        // visible and idleUntil returns before the new load finishes.
        activity.findViewById(R.id.profile_form).setVisibility(View.GONE);
        // Pause, stop, restart, start and resume reproduce coming back from another activity,
        // which triggers a fresh load.
        controller.pause().stop().restart().start().resume();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.profile_form).getVisibility() == View.VISIBLE);
    }

    /**
     * Resolved through the rider's session on every call instead of being kept in a field, so
     * tests observe later card and persona changes.
     */
    private PaymentEndpoints.Wallet wallet() {
        return backend.server.payments.wallet(backend.server.profile.sessionOf(rider));
    }

    private static TextView profileRow(ProfileActivity activity, int position) {
        RecyclerView profiles = activity.findViewById(R.id.rvProfiles);
        // RecyclerView only creates view holders after a measure and layout pass; without it
        // findViewHolderForAdapterPosition returns null here. The 1000 by 1000 layout leaves room
        // for the rows the tests read.
        profiles.measure(0, 0);
        profiles.layout(0, 0, 1000, 1000);
        return (TextView) profiles.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheStoredRiderWithEmailStateAndPaymentProfiles() throws Exception {
        ProfileActivity activity = open();
        // The card is saved after the screen opened, so only the reload can make it appear; the
        // last four digits 1111 are checked below.
        wallet().saveCard(wallet().activePersonaId, 0, "4111111111111111", "10001");
        reload(activity);

        assertEquals("Dana Levi", text(activity, R.id.tvName));
        assertEquals("+15551234567", text(activity, R.id.cell_phone));
        assertEquals("+1", text(activity, R.id.country_phone_code));
        assertEquals("dana@example.com", text(activity, R.id.tvEmail));
        // The email starts unverified, so the resend control is shown and the status reads as not
        // verified.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resendEmailView).getVisibility());
        assertEquals(activity.getString(R.string.email_not_verified), text(activity, R.id.tvEmailVerificationStatus));
        assertEquals("1111", text(activity, R.id.tvCardDigits));
        // With one saved card the profile list holds exactly one item.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvProfiles)).getAdapter().getItemCount());
    }

    @Test
    public void resendsTheVerificationEmail() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.btnResendEmail).performClick();
        // The progress overlay going away marks the resend request as finished.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        assertEquals(1, settings.verificationMailsSent);
        assertEquals(activity.getString(R.string.email_verification_resent), text(activity, R.id.tvEmailVerificationStatus));
    }

    @Test
    public void withoutStoredCredentialsTheResendDoesNotBlockTheScreen() {
        ProfileActivity activity = open();
        // Clears the preferences file named credentials after the screen loaded, so the tap runs
        // with nothing stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("credentials", 0).edit().clear().commit();
        activity.findViewById(R.id.btnResendEmail).performClick();

        // Asserted without waiting: the tap must leave no progress overlay up, and no mail reaches
        // the server.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(0, settings.verificationMailsSent);
    }

    @Test
    public void mailingListSwitchSavesOptInAndOut() {
        ProfileActivity activity = open();
        Switch toggle = activity.findViewById(R.id.subcribeEmailToggle);
        // The first click opts in; the alert text comes from the save response.
        toggle.performClick();
        assertEquals("You are subscribed to our news by email.", message(awaitAlert()));
        assertTrue(settings.subscribed);

        // Dismissed first so the next awaitAlert reads the opt-out message and not this one.
        press(awaitAlert(), DialogInterface.BUTTON_POSITIVE);
        toggle.performClick();
        // The opt-out is saved asynchronously, so the server flag is awaited before its alert is
        // read.
        TestBackend.idleUntil(() -> !settings.subscribed);
        assertEquals("You will no longer get our news by email.", message(awaitAlert()));
    }

    @Test
    public void wavSwitchSavesAndShowsTheServersMessage() {
        ProfileActivity activity = open();
        ((Switch) activity.findViewById(R.id.wavToggle)).performClick();

        assertEquals("You will be offered wheelchair-accessible vehicles only.", message(awaitAlert()));
        assertTrue(settings.wav);
        TestBackend.idleUntil(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // Once the overlay is gone the switch must still be on, meaning an accepted change is not
        // reverted.
        assertTrue(((Switch) activity.findViewById(R.id.wavToggle)).isChecked());
    }

    @Test
    public void aRefusedWavChangeTurnsTheSwitchBack() {
        // Makes the server refuse turning wav on, so the screen has to undo the switch.
        backend.server.profile.wavVehiclesAvailable = false;
        ProfileActivity activity = open();
        Switch wav = activity.findViewById(R.id.wavToggle);
        wav.performClick();

        AlertDialog refusal = awaitAlert();
        assertEquals("No wheelchair-accessible vehicles serve your area yet.", message(refusal));
        assertEquals("Got it", refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(refusal, DialogInterface.BUTTON_POSITIVE);
        // The switch is only turned back after the refusal is acknowledged, hence the wait instead
        // of an immediate check.
        TestBackend.idleUntil(() -> !wav.isChecked());
        assertFalse(settings.wav);
    }

    @Test
    public void addingABusinessProfileSwitchesToIt() {
        ProfileActivity activity = open();
        // Row 0 is the entry that starts AddProfileActivity.
        profileRow(activity, 0).performClick();
        Intent addProfile = awaitStarted(activity);
        assertEquals(AddProfileActivity.class.getName(), addProfile.getComponent().getClassName());

        // Creates the business persona on the server directly, and its id is what the result
        // carries back.
        long business = wallet().addPersona("SELF_BUSINESS", "dana@work.example");
        // The null announcement is cast to Serializable to pick one putExtra overload; without the
        // cast the call is ambiguous.
        Shadows.shadowOf(activity).receiveResult(addProfile, Activity.RESULT_OK, new Intent()
                .putExtra(ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA, business)
                .putExtra(ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA, (java.io.Serializable) null));
        reload(activity);
        // Passes once the server's active persona equals the new business persona, meaning the
        // screen switched to it.
        TestBackend.idleUntil(() -> wallet().activePersonaId == business);
    }

    @Test
    public void editedNameComesBackWithTheServersMessage() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.llName).performClick();
        Intent edit = awaitStarted(activity);
        // The editor runs from the exact intent the profile screen started, so it gets the same
        // extras.
        EditAccountInfoActivity editor = backend.launch(EditAccountInfoActivity.class, edit);
        Screens.type(editor, R.id.etEditFirst, "Dina");
        editor.findViewById(R.id.btnEditSave).performClick();
        TestBackend.idleUntil(editor::isFinishing);

        // Returns the editor's own result code and intent to the profile screen as if the editor
        // had finished normally.
        Shadows.shadowOf(activity).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        reload(activity);
        assertEquals("Your name is now Dina Levi.", message(awaitAlert()));
        assertEquals("Dina Levi", text(activity, R.id.tvName));
    }

    @Test
    public void newPhoneIsConfirmedByCodeBeforeItComesBack() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.llPhoneNumber).performClick();
        Intent edit = awaitStarted(activity);
        EditAccountInfoActivity editor = backend.launch(EditAccountInfoActivity.class, edit);
        // The same editor field takes the phone digits without a country code.
        Screens.type(editor, R.id.etEditFirst, "2125550199");
        editor.findViewById(R.id.btnEditSave).performClick();
        // Saving a phone starts the code screen instead of finishing, so that screen is launched
        // from the editor's started intent.
        EnterVerificationCodeActivity codeScreen = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(editor));
        Screens.enterCode(backend, codeScreen, "+12125550199");
        TestBackend.idleUntil(codeScreen::isFinishing);

        // The result comes from the code screen, the one that finishes, but is delivered against
        // the original edit request.
        Shadows.shadowOf(activity).receiveResult(edit, Shadows.shadowOf(codeScreen).getResultCode(), Shadows.shadowOf(codeScreen).getResultIntent());
        reload(activity);
        assertEquals("Your details were updated.", message(awaitAlert()));
        // The screen shows the server's stored phone verbatim, and its digits must end with the
        // typed 2125550199.
        assertEquals(rider.phone, text(activity, R.id.cell_phone));
        assertTrue(rider.phone.replaceAll("[^0-9]", "").endsWith("2125550199"));
    }

    @Test
    public void changesThePassword() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.change_password_link).performClick();
        ChangePasswordActivity screen = backend.launch(ChangePasswordActivity.class, awaitStarted(activity));
        // Must match the password given in setUp for the change to be accepted.
        Screens.type(screen, R.id.etCurrentPassword, "secret1");
        Screens.type(screen, R.id.etNewPassword, "better-secret");
        screen.findViewById(R.id.btnChangePassword).performClick();

        assertEquals("Your password was changed.", message(awaitAlert()));
        // The server's rider record now holds the new password.
        assertEquals("better-secret", rider.password);
    }

    @Test
    public void changedPhotoIsShownAndKept() throws Exception {
        ProfileActivity activity = open();
        activity.findViewById(R.id.ivDefaultLogo).performClick();
        // the photo options dialog: "Choose from gallery"
        android.view.ViewGroup options = (android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        ((android.view.ViewGroup) options.getChildAt(0)).getChildAt(1).performClick();
        Intent pick = awaitStarted(activity);
        // A real three-byte file so the returned Uri points at something that exists.
        java.io.File file = new java.io.File(activity.getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        android.net.Uri photo = android.net.Uri.fromFile(file);
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Accepting the picked photo starts a crop step, whose result returns the same Uri.
        Intent crop = awaitStarted(activity);
        Shadows.shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUserPhoto).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivDefaultLogo).getVisibility());
        // The photo repository maps the rider id to the Uri string, so the choice survives later
        // visits.
        assertEquals(photo.toString(), new via.rider.repository.UserPhotoRepository(activity).get(rider.id));
    }

    @Test
    public void aPhotoStoredAtSignUpShowsOnTheFirstVisit() throws Exception {
        // Stored before open so the very first load reads it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        new via.rider.repository.UserPhotoRepository(RuntimeEnvironment.getApplication())
                .add(new via.rider.model.UserPhoto(rider.id, android.net.Uri.fromFile(file).toString()));
        ProfileActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUserPhoto).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivDefaultLogo).getVisibility());
    }

    @Test
    public void aRiderInACityWithConcessionsSeesHerCountryAndOpensTheConcessions() {
        // Signs in the account that Screens.signIn provides; its country code and concessions
        // differ from the setUp rider's.
        Screens.signIn(backend);
        ProfileActivity activity = open();
        assertEquals("+41", text(activity, R.id.country_phone_code));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSpecialSettings).getVisibility());
        assertEquals("Reduced fares", text(activity, R.id.tvSpecialSettings));

        activity.findViewById(R.id.llSpecialSettings).performClick();
        ConcessionsActivity concessions = backend.launch(ConcessionsActivity.class, awaitStarted(activity));
        assertEquals("Reduced fares for seniors and students", concessions.getTitle().toString());
        // The wav setting is off by default, so the concessions screen reports it as off.
        assertEquals("Wheelchair accessible vehicle: off", text(concessions, R.id.tvConcessionsWav));
    }

    @Test
    public void theMapOpensTheProfileWhereLogOutEndsTheSessionAndReturnsToTheStartScreen() {
        // Location permissions are granted before the map starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity map = backend.launch(MapActivity.class, Screens.mapAt(new LatLng(47.37, 8.54)));
        map.findViewById(R.id.btnProfile).performClick();
        Intent profile = awaitStarted(map);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());

        // Launched from the map's own intent to mirror the real path.
        ProfileActivity activity = backend.launch(ProfileActivity.class, profile);
        TestBackend.idleUntil(() -> activity.findViewById(R.id.profile_form).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnLogout).performClick();
        press(awaitAlert(), DialogInterface.BUTTON_POSITIVE);
        TestBackend.idleUntil(activity::isFinishing);
        // Logging out must also end the rider's session on the server.
        TestBackend.idleUntil(() -> backend.server.profile.sessionOf(rider) == null);

        // The map gets the profile's result code without data and must then start sign-up.
        Shadows.shadowOf(map).receiveResult(profile, Shadows.shadowOf(activity).getResultCode(), null);
        assertEquals(SignUpActivity.class.getName(), awaitStarted(map).getComponent().getClassName());
        // After log-out no credentials remain and the log-out flow flag is reset.
        assertFalse(new CredentialsRepository(map).getCredentials().isPresent());
        assertFalse(MainActionsRepository.getInstance(map).isInLogOutFlow());
    }

    @Test
    public void aBusinessProfileWithoutACardGetsOneOfTheRidersCardsFromItsRow() throws Exception {
        ProfileActivity activity = open();
        // The card goes to the current active persona; its id is read from the returned JSON node.
        long visa = wallet().saveCard(wallet().activePersonaId, 0, "4111111111111111", "10001").get("id").asLong();
        long business = wallet().addPersona("SELF_BUSINESS", "dana@work.example");
        // With this off, the first row leads through AddProfileActivity to
        // ChangePaymentMethodActivity, as the launches below expect.
        wallet().canAddNewPersona = false;
        reload(activity);

        profileRow(activity, 0).performClick();
        AddProfileActivity addProfile = backend.launch(AddProfileActivity.class, awaitStarted(activity));
        ChangePaymentMethodActivity change = backend.launch(ChangePaymentMethodActivity.class, awaitStarted(addProfile));
        ((ViewGroup) change.findViewById(R.id.llPaymentMethods)).getChildAt(0).performClick();
        TestBackend.idleUntil(change::isFinishing);
        reload(activity);

        // The business persona's default payment method is now that card.
        assertEquals(visa, wallet().persona(business).get("defaultPaymentMethodId").asLong());
        // Row 1 now shows the business persona with its card.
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
        // The saved card is recorded with the provider type CREDIT_GUARD.
        assertEquals("CREDIT_GUARD", wallet().methods.get(0).path("paymentProviderType").asText());

        // A second card is saved on the server, yet the display still shows 1111 until the rider
        // chooses.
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

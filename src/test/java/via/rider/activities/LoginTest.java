/*
 * Drives the rider log-in screens under Robolectric against the in-process backend from the
 * TestBackend rule, launching each screen from the intent the previous one started, as the app
 * would. sendPhone and logInByPhone chain the sign-up, log-in, phone and code screens. The tests
 * then check which screen comes next and whether CredentialsRepository holds the token the backend
 * issued for the rider. Server behaviour is set before the first screen launches, through
 * backend.server.configuration or a route override. read and attribute fetch and parse the SSO
 * pages directly in place of a browser.
 */
package via.rider.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.AuthEndpoints;
import standin.backend.BackendServer;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.Screens.awaitAlert;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.message;
import static via.rider.activities.Screens.type;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * TestBackend and server state, such as riders, configuration and routes, that it can change
     * freely through backend.server.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Phone log-in as the "otp" sign-up type has it, from the app's start: the log-in links, the phone, then its code. Returns the screen the code leads to. */
    private Intent logInByPhone(String phone) {
        LoginPhoneActivity phoneScreen = sendPhone(phone);
        // awaitStarted waits for the intent the phone screen started, and the code screen is
        // launched from exactly that intent, so it receives whatever extras the phone screen put
        // in.
        EnterVerificationCodeActivity codeScreen = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(phoneScreen));
        // The code is checked against the full number, so "2125550123" typed on the phone screen
        // becomes "+12125550123", the form addRider stores in the first test.
        Screens.enterCode(backend, codeScreen, "+1" + phone);
        // The component of the returned intent tells which screen follows: MapActivity for a known
        // rider, SignUpActivity for an unknown phone.
        return awaitStarted(codeScreen);
    }

    /** The log-in links from the app's start to the phone screen, which sends the phone. */
    private LoginPhoneActivity sendPhone(String phone) {
        // This must be set before SignUpActivity launches; without "otp" the phone screen hands
        // straight over to LoginActivity, as withoutOtpThePhoneLogInPageHandsOverToTheEmailLogIn
        // shows.
        backend.server.configuration.set("/riderConfiguration/signUpConfigurations/signUpType", "otp");
        SignUpActivity signUp = backend.launch(SignUpActivity.class, null);
        // Clicking only after the configuration has arrived makes the links act on the "otp"
        // sign-up type set above.
        Screens.awaitConfiguration();
        signUp.findViewById(R.id.tvGoToLogin).performClick();
        LoginActivity login = backend.launch(LoginActivity.class, awaitStarted(signUp));
        // The phone link shows only under "otp"; emailLogInSignsInOrShowsTheServersError expects
        // it GONE when that setting is absent.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLoginWithPhone).getVisibility());
        login.findViewById(R.id.tvLoginWithPhone).performClick();
        LoginPhoneActivity phoneScreen = backend.launch(LoginPhoneActivity.class, awaitStarted(login));
        type(phoneScreen, R.id.cell_phone, phone);
        // The toolbar button submits the phone; the backend's answer to /phone/send_code decides
        // whether a code screen is started at all.
        phoneScreen.findViewById(R.id.toolbar_button).performClick();
        return phoneScreen;
    }

    @Test
    public void phoneLogInSignsInAnExistingRider() {
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ann", "Cohen", "ann@rider.example", "+12125550123", "pw");
        assertEquals(MapActivity.class.getName(), logInByPhone("2125550123").getComponent().getClassName());
        // Comparing against rider.token ties the stored credentials to this rider's account, not
        // just to any successful log-in.
        assertEquals(rider.token, new CredentialsRepository(ViaRiderApplication.getInstance()).getCredentials().get().getAuthToken());
    }

    @Test
    public void aCodeTheServerDidNotSendLeavesThePhoneScreenToTryAgain() {
        // The override answers normally but with success false, so the screen must treat a false
        // flag as a server error even without an error status.
        backend.server.route("/phone/send_code", call -> BackendServer.MAPPER.createObjectNode().put("success", false));
        LoginPhoneActivity phoneScreen = sendPhone("2125550123");
        assertEquals(phoneScreen.getString(R.string.error_server), message(awaitAlert()));
        // The hidden progress, the re-enabled button and the absent next activity together mean
        // the rider stays on this screen and can send the phone again.
        assertEquals(View.GONE, phoneScreen.findViewById(R.id.progress_layout).getVisibility());
        assertTrue(phoneScreen.findViewById(R.id.toolbar_button).isEnabled());
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());
    }

    @Test
    public void phoneLogInOfAnUnknownPhoneGoesToTheSignUpFormThatCreatesTheAccount() {
        // No rider has this phone, so a verified code leads to sign-up and nothing is saved as
        // credentials yet.
        Intent next = logInByPhone("2125550124");
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new CredentialsRepository(ViaRiderApplication.getInstance()).getCredentials().isPresent());

        // Launching from the started intent carries the verified phone into the form; the phone
        // stored for the new account, read back through findByEmail, proves it was passed on.
        SignUpActivity signUp = backend.launch(SignUpActivity.class, next);
        type(signUp, R.id.first_name, "Dana");
        type(signUp, R.id.last_name, "Levi");
        type(signUp, R.id.etEmail, "dana@rider.example");
        type(signUp, R.id.etPassword, "secret12");
        signUp.findViewById(R.id.toolbar_button).performClick();
        assertEquals(MapActivity.class.getName(), awaitStarted(signUp).getComponent().getClassName());
        assertEquals("+12125550124", backend.server.auth.findByEmail("dana@rider.example").phone);
    }

    @Test
    public void ssoLogInFromTheSignUpLinkReachesTheMap() throws Exception {
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ann", "Cohen", "ann@corp.example", "+12125550123", "pw");
        // With SSO on, tvGoToLogin leads to WebLoginActivity instead of the LoginActivity that
        // sendPhone reaches.
        backend.server.configuration.set("/appConfiguration/features/ssoLogin/enabled", true);
        SignUpActivity signUp = backend.launch(SignUpActivity.class, null);
        Screens.awaitConfiguration();
        signUp.findViewById(R.id.tvGoToLogin).performClick();
        WebLoginActivity web = backend.launch(WebLoginActivity.class, awaitStarted(signUp));

        // What the page does: its form logs the company's rider in, then its link goes on to the redirect.
        String page = read(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Robolectric's WebView only records the URL it was given, so the page is fetched here,
        // and its form is submitted as a GET with URL-encoded credentials, "%40" standing for the
        // "@" of the address.
        String done = read(attribute(page, "action") + "?email=ann%40corp.example&password=pw");
        // handleUrl gets the redirect link as the WebView would hand it over on a tap; the
        // activity takes the rider's session from it.
        web.handleUrl(attribute(done, "href"));

        assertEquals(MapActivity.class.getName(), awaitStarted(web).getComponent().getClassName());
        assertEquals(rider.token, new CredentialsRepository(web).getCredentials().get().getAuthToken());
    }

    @Test
    public void withoutOtpThePhoneLogInPageHandsOverToTheEmailLogIn() {
        // No sign-up type is set here, so the phone screen starts LoginActivity at once and
        // finishes itself rather than staying behind it.
        LoginPhoneActivity phoneScreen = backend.launch(LoginPhoneActivity.class, null);
        assertEquals(LoginActivity.class.getName(), awaitStarted(phoneScreen).getComponent().getClassName());
        assertTrue(phoneScreen.isFinishing());
    }

    @Test
    public void emailLogInSignsInOrShowsTheServersError() {
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ann", "Cohen", "ann@rider.example", "+12125550123", "pw");
        LoginActivity login = backend.launch(LoginActivity.class, null);
        assertEquals(View.GONE, login.findViewById(R.id.tvLoginWithPhone).getVisibility());
        type(login, R.id.etLoginEmail, "ann@rider.example");
        type(login, R.id.etLoginPassword, "wrong");
        login.findViewById(R.id.toolbar_button).performClick();
        // The alert shows the backend's own error text; only a fragment is matched, so the wording
        // around it can change.
        assertTrue(message(awaitAlert()).contains("email or password is incorrect"));

        // Only the password is retyped; the email field keeps its text, so the second click logs
        // in with the right pair on the same screen.
        type(login, R.id.etLoginPassword, "pw");
        login.findViewById(R.id.toolbar_button).performClick();
        assertEquals(MapActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(rider.token, new CredentialsRepository(login).getCredentials().get().getAuthToken());
    }

    /**
     * Opens the URL and reads the whole body as UTF-8; try-with-resources closes the stream, and
     * any I/O failure fails the test.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String attribute(String html, String name) {
        // Matches name="value" with double quotes and no quote inside the value, returning the
        // first occurrence in the page; if there is none, assertTrue fails the test before group
        // is read.
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(html);
        assertTrue(matcher.find());
        return matcher.group(1);
    }
}

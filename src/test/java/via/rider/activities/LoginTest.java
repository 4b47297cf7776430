package via.rider.activities;

import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.AuthEndpoints;
import via.rider.TestBackend;
import via.rider.ViaRiderApplication;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RiderConfigurationRepository;
import zurich.pikmi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static via.rider.activities.Screens.awaitAlert;
import static via.rider.activities.Screens.awaitStarted;
import static via.rider.activities.Screens.message;
import static via.rider.activities.Screens.type;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void emailPasswordSignUp() {
        RiderConfigurationRepository.getInstance(ViaRiderApplication.getInstance()).getSignUpConfigurations().setSignUpType("email_password");
    }

    /** Phone log-in as the "otp" sign-up type has it: the phone, then its code. Returns the screen the code leads to. */
    private Intent logInByPhone(String phone) {
        RiderConfigurationRepository.getInstance(ViaRiderApplication.getInstance()).getSignUpConfigurations().setSignUpType("otp");
        LoginPhoneActivity phoneScreen = backend.launch(LoginPhoneActivity.class, null);
        type(phoneScreen, R.id.cell_phone, phone);
        phoneScreen.findViewById(R.id.toolbar_button).performClick();
        EnterVerificationCodeActivity codeScreen = backend.launch(EnterVerificationCodeActivity.class, awaitStarted(phoneScreen));
        Screens.enterCode(backend, codeScreen, "+1" + phone);
        return awaitStarted(codeScreen);
    }

    @Test
    public void phoneLogInSignsInAnExistingRider() {
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ann", "Cohen", "ann@rider.example", "+12125550123", "pw");
        assertEquals(MapActivity.class.getName(), logInByPhone("2125550123").getComponent().getClassName());
        assertEquals(rider.token, new CredentialsRepository(ViaRiderApplication.getInstance()).getCredentials().get().getAuthToken());
    }

    @Test
    public void phoneLogInOfAnUnknownPhoneGoesToSignUp() {
        Intent next = logInByPhone("2125550124");
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new CredentialsRepository(ViaRiderApplication.getInstance()).getCredentials().isPresent());
    }

    @Test
    public void emailLogInSignsInOrShowsTheServersError() {
        AuthEndpoints.Rider rider = backend.server.auth.addRider("Ann", "Cohen", "ann@rider.example", "+12125550123", "pw");
        LoginActivity login = backend.launch(LoginActivity.class, null);
        type(login, R.id.etLoginEmail, "ann@rider.example");
        type(login, R.id.etLoginPassword, "wrong");
        login.findViewById(R.id.toolbar_button).performClick();
        assertTrue(message(awaitAlert()).contains("email or password is incorrect"));

        type(login, R.id.etLoginPassword, "pw");
        login.findViewById(R.id.toolbar_button).performClick();
        assertEquals(MapActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(rider.token, new CredentialsRepository(login).getCredentials().get().getAuthToken());
    }
}

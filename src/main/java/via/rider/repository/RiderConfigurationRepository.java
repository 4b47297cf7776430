package via.rider.repository;

import android.content.Context;

import java.util.List;

import via.rider.frontend.entity.login.HiddenAccountField;

/** The rider-app configuration: how sign-up and phone verification work. */
public class RiderConfigurationRepository {
    private static RiderConfigurationRepository instance;

    /** Sign-up: "email_password" (a full form, then the code) or "otp" (phone code first, form for new riders). */
    public static class SignUpConfigurations {
        private String signUpType = "email_password";
        private boolean enableLoginByUsername = true;
        private List<HiddenAccountField> hiddenAccountFields;

        public String getSignUpType() {
            return signUpType;
        }

        public void setSignUpType(String signUpType) {
            this.signUpType = signUpType;
        }

        public boolean isEnableLoginByUsername() {
            return enableLoginByUsername;
        }

        public List<HiddenAccountField> getHiddenAccountFields() {
            return hiddenAccountFields;
        }
    }

    public static class PhoneVerificationConfigurations {
        public int getCodeLength() {
            return 4;
        }

        public boolean isNumericCode() {
            return true;
        }

        public String getSupportMail() {
            return "support@rider.example";
        }
    }

    private final SignUpConfigurations signUpConfigurations = new SignUpConfigurations();
    private final PhoneVerificationConfigurations phoneVerificationConfigurations = new PhoneVerificationConfigurations();

    public static synchronized RiderConfigurationRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RiderConfigurationRepository();
        }
        return instance;
    }

    public SignUpConfigurations getSignUpConfigurations() {
        return signUpConfigurations;
    }

    public PhoneVerificationConfigurations getPhoneVerifictaionConfigurations() {
        return phoneVerificationConfigurations;
    }
}

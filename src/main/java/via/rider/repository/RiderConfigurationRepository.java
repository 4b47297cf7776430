/*
 * In-memory holder of two configuration objects, sign-up and phone verification, each starting
 * with built-in defaults until setConfigurations replaces both. The application keeps one
 * instance, which getInstance reaches from any context.
 */
package via.rider.repository;

import android.content.Context;

import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.login.HiddenAccountField;

/** The rider-app configuration: how sign-up and phone verification work; these values until the backend's arrive. */
public class RiderConfigurationRepository {
    /** Sign-up: "email_password" (a full form, then the code) or "otp" (phone code first, form for new riders). */
    public static class SignUpConfigurations {
        private String signUpType = "email_password";
        private boolean enableLoginByUsername = true;
        /**
         * Null by default; callers must handle a null list until a configuration with fields is
         * set.
         */
        private List<HiddenAccountField> hiddenAccountFields;

        public String getSignUpType() {
            return signUpType;
        }

        /** The "otp" type: the code screen signs a phone in, or sends a new one on to the sign-up form. */
        public boolean isOtp() {
            // Exact, case-sensitive match: "OTP", null and the default type all give false.
            return "otp".equals(signUpType);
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
        /**
         * Defaults used until a configuration is set: a four-character numeric code.
         */
        private int codeLength = 4;
        private boolean numericCode = true;
        private String supportMail = "support@rider.example";

        public int getCodeLength() {
            return codeLength;
        }

        public boolean isNumericCode() {
            return numericCode;
        }

        public String getSupportMail() {
            return supportMail;
        }
    }

    private SignUpConfigurations signUpConfigurations = new SignUpConfigurations();
    private PhoneVerificationConfigurations phoneVerificationConfigurations = new PhoneVerificationConfigurations();

    /** The app's: it holds what the backend gave at the app's start. */
    public static RiderConfigurationRepository getInstance(Context context) {
        // Casts the application context, so it throws ClassCastException if the application is not
        // a ViaRiderApplication.
        return ((ViaRiderApplication) context.getApplicationContext()).getRiderConfigurationRepository();
    }

    public void setConfigurations(SignUpConfigurations signUpConfigurations,
                                  PhoneVerificationConfigurations phoneVerificationConfigurations) {
        // Both are replaced together and may be set to null; the getters then return null rather
        // than defaults.
        this.signUpConfigurations = signUpConfigurations;
        this.phoneVerificationConfigurations = phoneVerificationConfigurations;
    }

    public SignUpConfigurations getSignUpConfigurations() {
        return signUpConfigurations;
    }

    public PhoneVerificationConfigurations getPhoneVerifictaionConfigurations() {
        return phoneVerificationConfigurations;
    }
}

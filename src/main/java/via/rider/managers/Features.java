package via.rider.managers;

import java.util.ArrayList;
import java.util.List;

/** The app's feature switches, with the values this build ships with. */
public final class Features {

    /** A feature that is on or off. */
    public static class Toggle {
        private boolean enabled;

        Toggle(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** How the sign-up form looks. */
    public static class SignUp {
        private boolean emailPasswordDisabled;
        private boolean subscribeEmailEnabled = true;
        private boolean optOutCheckbox;
        private boolean subscribedByDefault;
        private boolean loginHidden;

        public boolean isEmailPasswordDisabled() {
            return emailPasswordDisabled;
        }

        public boolean isSubscribeEmailEnabled() {
            return subscribeEmailEnabled;
        }

        /** The subscribe box is an opt-out ("do not send me") box. */
        public boolean isOptOutCheckbox() {
            return optOutCheckbox;
        }

        public boolean isSubscribedByDefault() {
            return subscribedByDefault;
        }

        public boolean isLoginHidden() {
            return loginHidden;
        }
    }

    /** Login through an outside (SSO) service, under the integration keys of the app configuration. */
    public static class SsoLogin extends Toggle {
        private final List<String> integrationKeys = new ArrayList<>();

        SsoLogin() {
            super(false);
        }

        public List<String> getIntegrationKeys() {
            return integrationKeys;
        }
    }

    /** Which analytics SDKs get the rider's id. */
    public static class Analytics {
        public boolean isAppsFlyerEnabled() {
            return false;
        }

        public boolean isLeanplumEnabled() {
            return false;
        }

        public boolean isFirebaseEnabled() {
            return false;
        }
    }

    /** Payment profiles (personas) shown in the toolbar. */
    public static final Toggle PersonasFeature = new Toggle(true);
    /** The default payment method row on the account screen. */
    public static final Toggle PaymentProfiles = new Toggle(true);
    public static final SignUp signUp = new SignUp();
    public static final Toggle keyboardListener = new Toggle(false);
    public static final Toggle idm = new Toggle(false);
    public static final Toggle ProfilePhoto = new Toggle(true);
    public static final SsoLogin ssoLogin = new SsoLogin();
    public static final Analytics ANALYTICS = new Analytics();

    private Features() {
    }
}

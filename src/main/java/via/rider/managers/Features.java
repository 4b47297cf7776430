/*
 * Static registry of feature switches. Each Toggle first asks the current app configuration and
 * falls back to the default compiled into this class. A lookup goes from the application to its
 * configuration repository, to the app configuration, to the feature found under the toggle's
 * name, so it reflects the configuration at the moment of each call. SsoLogin extends Toggle with
 * integration keys read the same way, while SignUp and Analytics hold fixed values.
 */
package via.rider.managers;

import java.util.ArrayList;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.frontend.response.AppConfiguration;
import via.rider.infra.utils.ObjectUtils;

/** The app's feature switches, with the values this build ships with where the app configuration names none. */
public final class Features {

    /** A feature that is on or off: as the app configuration names it, else as this build ships it. */
    public static class Toggle {
        private final String name;
        /**
         * The shipped default, used whenever the configured value cannot be read.
         */
        private final boolean enabled;

        Toggle(String name, boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            // A null anywhere along the chain, such as no configuration yet or no feature under
            // this name, throws a NullPointerException that resolveOrElse turns into the default.
            // A null result also gives the default. Example: ssoLogin with no configured entry
            // reads false.
            return ObjectUtils.resolveOrElse(() -> configured().isEnabled(), enabled);
        }

        AppConfiguration.Feature configured() {
            return ViaRiderApplication.getInstance().getConfigurationRepository().getAppConfiguration().getFeatures().get(name);
        }
    }

    /** How the sign-up form looks. */
    public static class SignUp {
        private boolean emailPasswordDisabled;
        /**
         * Starts on, while every other sign-up flag starts false.
         */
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
        /**
         * The empty fallback, returned as the same list on every call that finds no configured
         * keys.
         */
        private final List<String> integrationKeys = new ArrayList<>();

        SsoLogin() {
            super("ssoLogin", false);
        }

        public List<String> getIntegrationKeys() {
            return ObjectUtils.resolveOrElse(() -> configured().getIntegrationKeys(), integrationKeys);
        }
    }

    /** Which analytics SDKs get the rider's id. */
    public static class Analytics {
        /**
         * All three always report false, whatever the configuration says.
         */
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
    public static final Toggle PersonasFeature = new Toggle("PersonasFeature", true);
    /** The default payment method row on the account screen. */
    public static final Toggle PaymentProfiles = new Toggle("PaymentProfiles", true);
    public static final SignUp signUp = new SignUp();
    public static final Toggle keyboardListener = new Toggle("keyboardListener", false);
    public static final Toggle idm = new Toggle("idm", false);
    public static final Toggle ProfilePhoto = new Toggle("ProfilePhoto", true);
    public static final SsoLogin ssoLogin = new SsoLogin();
    public static final Analytics ANALYTICS = new Analytics();

    /**
     * Private constructor, so only the static instances above are used.
     */
    private Features() {
    }
}

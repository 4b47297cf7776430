/*
 * Deserialized configuration tree made of three nested groups and two name-keyed maps. Each
 * Feature holds its integrationKeys as strings, the same key type the integrations map uses. Every
 * type here is Serializable, and the nested classes are static, so each can be created and
 * serialized without an enclosing AppConfiguration. Object and map fields read null when absent,
 * and the boolean switches read false.
 */
package via.rider.frontend.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.config.LoginIntegration;

/** The app configuration the backend hands out. */
public class AppConfiguration implements Serializable {
    private AppConfigurationMap appConfigurationMap;
    /**
     * Keyed by integration name; null, not empty, when the configuration omits it, so callers
     * check before looking a name up.
     */
    private Map<String, LoginIntegration> integrations;
    private LoginConfigurations loginConfigurations;
    private Map<String, Feature> features;

    /** The outside login services, by name. */
    public Map<String, LoginIntegration> getIntegrations() {
        return integrations;
    }

    /** The switches of Features the configuration names, by their name there. */
    public Map<String, Feature> getFeatures() {
        return features;
    }

    /** A feature switched on or off, with the integrations it uses (SSO). */
    public static class Feature implements Serializable {
        /**
         * Primitive, so a feature with no enabled field reads as switched off.
         */
        private boolean enabled;
        private List<String> integrationKeys;

        public boolean isEnabled() {
            return enabled;
        }

        public List<String> getIntegrationKeys() {
            return integrationKeys;
        }
    }

    public LoginConfigurations getLoginConfigurations() {
        return loginConfigurations;
    }

    public static class LoginConfigurations implements Serializable {
        /**
         * Primitive, so a missing flag reads false and the rider's own login stays allowed.
         */
        private boolean disableViaLogin;

        /** True when riders may only log in through an outside service. */
        public boolean isDisableViaLogin() {
            return disableViaLogin;
        }
    }

    public AppConfigurationMap getAppConfigurationMap() {
        return appConfigurationMap;
    }

    public static class AppConfigurationMap implements Serializable {
        /**
         * False when absent, as with every primitive switch in this class.
         */
        private boolean webPaymentProcessor;

        /** True when payment methods are added on the web payment page. */
        public boolean isWebPaymentProcessor() {
            return webPaymentProcessor;
        }
    }
}

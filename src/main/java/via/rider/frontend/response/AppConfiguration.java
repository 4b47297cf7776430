package via.rider.frontend.response;

import java.io.Serializable;
import java.util.Map;

import via.rider.frontend.entity.config.LoginIntegration;

/** The app configuration the backend hands out. */
public class AppConfiguration implements Serializable {
    private AppConfigurationMap appConfigurationMap;
    private Map<String, LoginIntegration> integrations;
    private LoginConfigurations loginConfigurations;

    /** The outside login services, by name. */
    public Map<String, LoginIntegration> getIntegrations() {
        return integrations;
    }

    public LoginConfigurations getLoginConfigurations() {
        return loginConfigurations;
    }

    public static class LoginConfigurations implements Serializable {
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
        private boolean webPaymentProcessor;

        /** True when payment methods are added on the web payment page. */
        public boolean isWebPaymentProcessor() {
            return webPaymentProcessor;
        }
    }
}

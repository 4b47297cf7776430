package via.rider.frontend.response;

import java.io.Serializable;

/** The app configuration the backend hands out. */
public class AppConfiguration implements Serializable {
    private AppConfigurationMap appConfigurationMap;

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

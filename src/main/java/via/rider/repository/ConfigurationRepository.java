/*
 * In-memory holder for one AppConfiguration: null until setAppConfiguration is called, and each
 * set replaces the previous value.
 */
package via.rider.repository;

import via.rider.frontend.response.AppConfiguration;

/** Holds the app configuration the backend gave. */
public class ConfigurationRepository {
    private AppConfiguration appConfiguration;

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public void setAppConfiguration(AppConfiguration appConfiguration) {
        this.appConfiguration = appConfiguration;
    }
}

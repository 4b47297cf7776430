/*
 * Holds one app-wide set of shared objects, created with the application and reached through a
 * static instance set in onCreate. Every screen's onCreate calls loadConfiguration, which sends
 * the configuration request only the first time and stores the answer in the two configuration
 * repositories that screens later read.
 */
package via.rider;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;

import via.rider.frontend.request.ConfigurationRequest;
import via.rider.infra.CrashReporter;
import via.rider.managers.SessionManager;
import via.rider.repository.ConfigurationRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.VerifiedPhoneRepository;

/** The application: holds the objects the screens share. */
public class ViaRiderApplication extends Application {
    /**
     * Null until onCreate runs; screens read it from their own onCreate, which Android calls after
     * the application's.
     */
    private static ViaRiderApplication instance;

    private final CrashReporter crashReporter = new CrashReporter();
    private final SessionManager sessionManager = new SessionManager();
    private final ConfigurationRepository configurationRepository = new ConfigurationRepository();
    private final VerifiedPhoneRepository verifiedPhoneRepository = new VerifiedPhoneRepository();
    private final RiderConfigurationRepository riderConfigurationRepository = new RiderConfigurationRepository();
    private boolean configurationRequested;

    public static ViaRiderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The library's process-wide default bus, so every caller posts to and subscribes on the same
     * one.
     */
    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public CrashReporter getCrashReporter() {
        return crashReporter;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ConfigurationRepository getConfigurationRepository() {
        return configurationRepository;
    }

    public RiderConfigurationRepository getRiderConfigurationRepository() {
        return riderConfigurationRepository;
    }

    /** Loads the backend's configuration once, when the app's first screen opens. */
    public void loadConfiguration() {
        // The flag is set before the request goes out, so screens opening while it is in flight
        // don't send it again.
        if (!configurationRequested) {
            configurationRequested = true;
            new ConfigurationRequest(response -> {
                // Sign-up and phone-verification settings go to one repository, the app
                // configuration to the other.
                riderConfigurationRepository.setConfigurations(response.getSignUpConfigurations(),
                        response.getPhoneVerificationConfigurations());
                configurationRepository.setAppConfiguration(response.getAppConfiguration());
            }, null).send();
        }
    }

    public VerifiedPhoneRepository getVerifiedPhoneRepository() {
        return verifiedPhoneRepository;
    }
}

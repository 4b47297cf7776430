/*
 * Joins three parts of one configuration answer: an AppConfiguration from this package and two
 * types nested in RiderConfigurationRepository. It only carries them. Each getter returns null for
 * a part the answer leaves out, so callers check each part separately.
 */
package via.rider.frontend.response;

import via.rider.repository.RiderConfigurationRepository.PhoneVerificationConfigurations;
import via.rider.repository.RiderConfigurationRepository.SignUpConfigurations;

/** The app configuration and the rider configuration, as the backend gives them at the app's start. */
public class ConfigurationResponse {
    private AppConfiguration appConfiguration;
    private SignUpConfigurations signUpConfigurations;
    private PhoneVerificationConfigurations phoneVerificationConfigurations;

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public SignUpConfigurations getSignUpConfigurations() {
        return signUpConfigurations;
    }

    public PhoneVerificationConfigurations getPhoneVerificationConfigurations() {
        return phoneVerificationConfigurations;
    }
}

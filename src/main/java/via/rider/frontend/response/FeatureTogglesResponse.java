/*
 * Wraps the featureToggles list of the JSON answer; the getter returns that list itself, or null
 * when it is absent.
 */
package via.rider.frontend.response;

import java.util.List;

import via.rider.frontend.entity.config.feature.FeatureToggle;

/** The values of the feature toggle asked for. */
public class FeatureTogglesResponse {
    private List<FeatureToggle> featureToggles;

    public List<FeatureToggle> getFeatureToggles() {
        return featureToggles;
    }
}

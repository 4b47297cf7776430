/*
 * Eagerly created singleton that keeps the last FeatureTogglesResponse in memory; each save
 * replaces it, and nothing is persisted.
 */
package via.rider.repository;

import via.rider.frontend.response.FeatureTogglesResponse;

/** The feature toggle values last fetched from the server. */
public class FeatureToggleStore {
    private static final FeatureToggleStore INSTANCE = new FeatureToggleStore();
    private FeatureTogglesResponse toggles;

    public static FeatureToggleStore getInstance() {
        return INSTANCE;
    }

    public void save(FeatureTogglesResponse toggles) {
        this.toggles = toggles;
    }
}

package via.rider.util;

import android.app.Application;

import via.rider.infra.logging.ViaLogger;

/** Refreshes the feature toggles once the rider is known. This build ships its toggles in Features. */
public class FeatureTogglesHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(FeatureTogglesHelper.class);

    public static void fetchFeatureToggles(Application application) {
        logger.debug("feature toggles: using the built-in values");
    }

    public static void fetchAsyncFeatureToggles(Application application) {
        logger.debug("async feature toggles: using the built-in values");
    }
}

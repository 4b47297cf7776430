/*
 * Static helpers that render feature toggles and config options as text. Each join method scans
 * its list in order and appends the name or key of every matching entry followed by a comma. Two
 * enabled features a and b give "a,b,", and a null or fully filtered list gives an empty string.
 */
package via.rider.util.listformat;

import java.util.List;

import via.rider.frontend.entity.config.feature.ConfigOption;
import via.rider.frontend.entity.config.feature.FeatureToggle;

public class ListFormatter {
    public static String toOnOff(Boolean b) {
        return b ? "on" : "off";
    }

    public static String joinEnabledNames(List<? extends FeatureToggle> features) {
        String str = "";
        if (features == null) return str;
        for (FeatureToggle feature : features) {
            if (feature != null && feature.getIsEnabled()) {
                str += feature.getName() + ",";
            }
        }
        return str;
    }

    public static String joinOptionalKeys(List<ConfigOption> configOptions) {
        String str = "";
        if (configOptions == null) return str;
        for (ConfigOption configOption : configOptions) {
            // Optional and required split on minimum length: 0 is optional and above 0 is
            // required, so a negative value lands in neither list.
            if (configOption.getMinLength() == 0) {
                str += configOption.getServerKey() + ",";
            }
        }
        return str;
    }

    public static String joinRequiredKeys(List<ConfigOption> configOptions) {
        String str = "";
        if (configOptions == null) return str;
        for (ConfigOption configOption : configOptions) {
            if (configOption.getMinLength() > 0) {
                str += configOption.getServerKey() + ",";
            }
        }
        return str;
    }

    public static String joinDisabledNames(List<? extends FeatureToggle> features) {
        String str = "";
        if (features == null) return str;
        for (FeatureToggle feature : features) {
            if (!feature.getIsEnabled()) {
                str += feature.getName() + ",";
            }
        }
        return str;
    }

    /**
     * Ids are compared as strings, so 7 matches an id of "7" but not "07". The first match is
     * located again with lastIndexOf, and no match also returns 0.
     */
    public static int indexOfId(List<? extends FeatureToggle> list, int id) {
        for (FeatureToggle feature : list) {
            if (feature.getId().equals(String.valueOf(id))) {
                return list.lastIndexOf(feature);
            }
        }
        return 0;
    }
}

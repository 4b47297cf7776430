/*
 * Pins the output of ListFormatter: the on/off words for booleans, joins of enabled or disabled
 * toggle names, joins of option keys split by minimum length, and indexOfId. Every joined item
 * ends with a comma, and a null list joins to an empty string.
 */
package via.rider.util.listformat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.entity.config.feature.ConfigOption;
import via.rider.frontend.entity.config.feature.FeatureToggle;

public class ListFormatterTest {
    /**
     * The null entry shows that the joins skip null elements, which is why the expected text is
     * "a,c,".
     */
    private final List<FeatureToggle> toggles = Arrays.asList(new FeatureToggle("3", "a", true),
            new FeatureToggle("7", "b", false), null, new FeatureToggle("9", "c", true));

    @Test
    public void onOff() {
        assertEquals("on", ListFormatter.toOnOff(true));
        assertEquals("off", ListFormatter.toOnOff(false));
    }

    @Test
    public void enabledAndDisabledNames() {
        assertEquals("a,c,", ListFormatter.joinEnabledNames(toggles));
        assertEquals("b,", ListFormatter.joinDisabledNames(toggles.subList(0, 2)));
        assertEquals("", ListFormatter.joinEnabledNames(null));
    }

    @Test
    public void optionalAndRequiredKeysByMinimumLength() {
        // A minimum length of 0 counts as optional and 3 as required, while the -1 of k3 falls
        // into neither join.
        List<ConfigOption> options = Arrays.asList(new ConfigOption("k1", 0), new ConfigOption("k2", 3),
                new ConfigOption("k3", -1));
        assertEquals("k1,", ListFormatter.joinOptionalKeys(options));
        assertEquals("k2,", ListFormatter.joinRequiredKeys(options));
        assertEquals("", ListFormatter.joinRequiredKeys(null));
    }

    @Test
    public void indexOfIdGivesZeroWhenMissing() {
        assertEquals(1, ListFormatter.indexOfId(toggles.subList(0, 2), 7));
        assertEquals(0, ListFormatter.indexOfId(toggles.subList(0, 2), 42));
    }
}

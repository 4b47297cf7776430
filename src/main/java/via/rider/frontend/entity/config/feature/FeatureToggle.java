/*
 * Holds one server feature switch: id, name and whether it is on. The empty constructor leaves the
 * switch off, because a boolean field defaults to false.
 */
package via.rider.frontend.entity.config.feature;

/** A feature switched on or off by the server. */
public class FeatureToggle {
    private String id;
    private String name;
    private boolean isEnabled;

    public FeatureToggle() {
    }

    public FeatureToggle(String id, String name, boolean isEnabled) {
        this.id = id;
        this.name = name;
        this.isEnabled = isEnabled;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }
}

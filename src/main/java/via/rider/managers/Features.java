package via.rider.managers;

/** The app's feature switches. */
public class Features {
    /** Payment profiles (personas) shown in the toolbar. */
    public static final Feature PersonasFeature = new Feature(true);

    /** One feature switch. */
    public static class Feature {
        private final boolean enabled;

        Feature(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}

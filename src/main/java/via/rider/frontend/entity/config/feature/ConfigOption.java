/*
 * Holds one field rule from the server, a key and a minimum length. The empty constructor leaves
 * the key null and the length 0, which marks the field optional.
 */
package via.rider.frontend.entity.config.feature;

/** A field rule sent by the server: its key and its minimum length (0 = optional). */
public class ConfigOption {
    private String serverKey;
    private int minLength;

    public ConfigOption() {
    }

    public ConfigOption(String serverKey, int minLength) {
        this.serverKey = serverKey;
        this.minLength = minLength;
    }

    public String getServerKey() {
        return serverKey;
    }

    public int getMinLength() {
        return minLength;
    }
}

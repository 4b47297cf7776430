/*
 * Opacity for controls: full when enabled, 0.4 when disabled; never instantiated.
 */
package via.rider;

/** Alpha values of enabled and disabled controls. */
public final class UiConstants {
    public static final float ALPHA_ENABLED = 1.0f;
    public static final float ALPHA_DISABLED = 0.4f;

    private UiConstants() {
    }
}

/*
 * Enum whose constants name the toggles, and SUPPORTED_PAYMENT_METHODS is its only one.
 */
package via.rider.frontend;

/** Named feature toggles the app asks the server for. */
public enum FeatureToggle {
    SUPPORTED_PAYMENT_METHODS
}

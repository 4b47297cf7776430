/*
 * Each constant carries the lowercase string that analytics report; for example, SIGNIN gives
 * "signin".
 */
package via.rider.model;

/** How a rider logged in, as analytics name it. */
public enum LoginMethod {
    SIGNIN("signin");

    private final String value;

    LoginMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Holds the userId field; it is boxed, so it reads null when absent.
 */
package via.rider.frontend.response;

/** The answer to a logout: the id of the rider logged out. */
public class LogoutResponse {
    private Long userId;

    public Long getUserId() {
        return userId;
    }
}

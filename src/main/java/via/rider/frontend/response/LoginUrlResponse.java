/*
 * Carries the url field of the JSON answer, null if missing.
 */
package via.rider.frontend.response;

/** The page an SSO login starts at. */
public class LoginUrlResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}

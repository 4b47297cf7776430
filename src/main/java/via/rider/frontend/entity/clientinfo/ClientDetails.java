/*
 * Names the sending app by id and version, in two public final fields set once by the constructor.
 */
package via.rider.frontend.entity.clientinfo;

/** Which app sends a request: its package and version. */
public class ClientDetails {
    public final String appId;
    public final String appVersion;

    public ClientDetails(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }
}

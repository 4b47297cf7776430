/*
 * Serializable holder of a page URL and its allowed script domains. Both come straight from JSON
 * and are null if missing.
 */
package via.rider.frontend.response;

import java.io.Serializable;
import java.util.List;

/** The web payment page to open, and the domains its scripts may come from. */
public class WebPaymentUrlResponse implements Serializable {
    private String url;
    private List<String> javaScriptAllowedDomains;

    public String getUrl() {
        return url;
    }

    public List<String> getJavaScriptAllowedDomains() {
        return javaScriptAllowedDomains;
    }
}

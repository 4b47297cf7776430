/*
 * Describes a page the app opens, as read from JSON. All fields are plain strings except the
 * domain list, and any of them reads null when omitted.
 */
package via.rider.frontend.response;

import java.util.ArrayList;

/** A web page the app opens: its URL, title and the redirect that tells it the page is done. */
public class WebViewDetailsResponse {
    private String url;
    private String title;
    private String webViewType;
    private String successRedirectUrl;
    /**
     * Declared as ArrayList, so Jackson builds an ArrayList and the getter exposes that concrete
     * type to callers.
     */
    private ArrayList<String> javaScriptAllowedDomains;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public String getSuccessRedirectUrl() {
        return successRedirectUrl;
    }

    public ArrayList<String> getJavaScriptAllowedDomains() {
        return javaScriptAllowedDomains;
    }
}

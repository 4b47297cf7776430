/*
 * Holds one social network page: its network type, page id and web URL. All are read-only strings
 * with no setters.
 */
package via.rider.frontend.entity.social;

import java.io.Serializable;

/** One of the service's social network pages: its network, page id (may be empty) and web URL. */
public class SocialLinkInfo implements Serializable {
    private String type;
    private String pageId;
    private String url;

    public String getType() {
        return type;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}

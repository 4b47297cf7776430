/*
 * Says whether to show the concessions row and gives its menu title. The screen's titles sit in a
 * public field that has no getter.
 */
package via.rider.frontend.entity.rider.concessions;

import java.io.Serializable;

/** Whether the account shows the special settings (concessions) row, and its titles. */
public class ConcessionSettings implements Serializable {
    private boolean shouldShow;
    private String menuTitle;
    public ConcessionActivityTitles concessionActivityTitles;

    public boolean isShouldShow() {
        return shouldShow;
    }

    public String getMenuTitle() {
        return menuTitle;
    }
}

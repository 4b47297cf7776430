/*
 * Holds the concessions screen's page title in a public field.
 */
package via.rider.frontend.entity.rider.concessions;

import java.io.Serializable;

/** Titles of the concessions screen. */
public class ConcessionActivityTitles implements Serializable {
    public String pageTitle;
}

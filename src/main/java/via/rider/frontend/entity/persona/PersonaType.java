/*
 * Maps each payment profile kind to a string resource for its title and a drawable resource for
 * its icon, both fixed at construction. SELF_BUSINESS and CORPORATE_BUSINESS share one icon but
 * have different titles.
 */
package via.rider.frontend.entity.persona;

import zurich.pikmi.R;

/** The kind of a payment profile, with its title and icons. */
public enum PersonaType {
    PERSONAL(R.string.profile_personal_title, R.drawable.ic_profile_personal_enabled),
    SELF_BUSINESS(R.string.profile_business_title, R.drawable.ic_profile_business_enabled),
    CORPORATE_BUSINESS(R.string.default_corporate_profile_name, R.drawable.ic_profile_business_enabled);

    private final int textId;
    private final int iconId;

    PersonaType(int textId, int iconId) {
        this.textId = textId;
        this.iconId = iconId;
    }

    public int getTextId() {
        return textId;
    }

    public int getPrimaryStatesIconId() {
        return iconId;
    }

    /**
     * Returns the same icon as getPrimaryStatesIconId, because each kind stores only one icon.
     */
    public int getToolbarIconId() {
        return iconId;
    }
}

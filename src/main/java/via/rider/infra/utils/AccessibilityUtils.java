/*
 * Asks the system accessibility manager through the application instance; a screen reader counts
 * as on only when touch exploration is also enabled.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import via.rider.ViaRiderApplication;

/** Whether a screen reader (TalkBack) is on. */
public class AccessibilityUtils {

    public static boolean isVoiceOverEnabled() {
        AccessibilityManager manager = (AccessibilityManager) ViaRiderApplication.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}

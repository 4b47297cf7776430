/*
 * Tells whether a touch-exploring screen reader is active, and rewrites multi-line messages so it
 * reads them as sentences.
 */
package via.rider.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/** Message text for a screen reader. */
public class MessageFormatter {

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Line breaks become sentence pauses, so the reader does not run the lines together. */
    public static String format(String message) {
        // "Saved\n\n  Done" becomes "Saved. Done": each run of breaks with its surrounding
        // whitespace turns into one period and space.
        return message == null ? null : message.replaceAll("\\s*\\n+\\s*", ". ");
    }
}

/*
 * Hooks a global focus-change listener onto the activity window's view tree and forwards each
 * focus change.
 */
package via.rider.util;

import android.app.Activity;
import android.view.View;

/** Tells a listener when the focus moves between the fields of a screen. */
public class KeyboardVisibilityHelper {

    public interface KeyboardListener {
        void onChange(boolean hasFocusChanged, int focusViewId);
    }

    public static void addListener(Activity activity, KeyboardListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                (oldFocus, newFocus) -> listener.onChange(true, newFocus != null ? newFocus.getId() : View.NO_ID));
    }
}

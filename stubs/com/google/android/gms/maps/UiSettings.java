/* Stand-in for Google Play services maps' UiSettings: keeps whether gestures are enabled. */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}

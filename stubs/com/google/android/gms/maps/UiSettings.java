/* Stand-in for Google Play services maps' UiSettings: draws nothing, so it keeps no gesture setting. */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }
}

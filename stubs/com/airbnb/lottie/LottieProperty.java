/* Stand-in for Lottie's LottieProperty (com.airbnb.android:lottie): the property keys the app sets. */
package com.airbnb.lottie;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public interface LottieProperty {
    ColorFilter COLOR_FILTER = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);
}

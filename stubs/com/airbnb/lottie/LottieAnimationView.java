/* Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie): it plays, pauses and resumes
 * nothing. It draws its image and keeps the colour filter given for a layer. */
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

public class LottieAnimationView extends AppCompatImageView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores keyPath and tints the whole image, unlike Lottie, which applies the value only to
     * matching layers.
     */
    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        if (property == LottieProperty.COLOR_FILTER) {
            setColorFilter((ColorFilter) callback.getValue());
        }
    }

    /** Plays the animation. */
    public void playAnimation() {
    }

    /** Pauses it. */
    public void pauseAnimation() {
    }

    /** Resumes it. */
    public void resumeAnimation() {
    }
}

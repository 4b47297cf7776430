/* Stand-in for Lottie's LottieAnimationView (com.airbnb:lottie), shrunk names as the app calls them:
 * d() plays, c() pauses, f() resumes. It draws its image and keeps the colour filter given for a layer. */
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

    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        if (property == LottieProperty.COLOR_FILTER) {
            setColorFilter((ColorFilter) callback.getValue());
        }
    }

    /** Plays the animation. */
    public void d() {
    }

    /** Pauses it. */
    public void c() {
    }

    /** Resumes it. */
    public void f() {
    }
}

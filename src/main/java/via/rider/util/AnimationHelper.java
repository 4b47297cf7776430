/*
 * Loads a drawable into an ImageView and, when it is a frame animation, rebuilds it with one frame
 * time and starts it looping.
 */
package via.rider.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Plays frame animations. */
public class AnimationHelper {
    /** Shows the drawable and plays it; an animation-list is replayed at frameMs per frame. */
    public static void startFrameAnimation(ImageView view, int drawableRes, int frameMs) {
        view.setImageResource(drawableRes);
        Drawable drawable = view.getDrawable();
        // Any other drawable is only shown, without animation.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) drawable;
            // A new drawable gets the same frames, each lasting frameMs, in place of the durations
            // the resource declares.
            AnimationDrawable timed = new AnimationDrawable();
            for (int i = 0; i < frames.getNumberOfFrames(); i++) {
                timed.addFrame(frames.getFrame(i), frameMs);
            }
            timed.setOneShot(false);
            view.setImageDrawable(timed);
            timed.start();
        }
    }
}

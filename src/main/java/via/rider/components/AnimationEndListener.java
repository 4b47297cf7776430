/*
 * Gives empty start and repeat handlers, so subclasses implement only onAnimationEnd, and nothing
 * happens on start or repeat.
 */
package via.rider.components;

import android.view.animation.Animation;

/** An animation listener that only needs the end. */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

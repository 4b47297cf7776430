/*
 * Each constructor inflates the subclass's layout into this frame and then calls onInitViews. That
 * is where subclasses find their views and where the base records the display width and height in
 * pixels.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

/** A drawer view over the map: inflates its layout into itself, then looks up its views. */
public abstract class BaseProposalView extends FrameLayout {
    /** The width sections are measured at, and the height they may take at most. */
    protected int viewWidth;
    protected int screenHeight;

    public BaseProposalView(Context context) {
        super(context);
        init();
    }

    public BaseProposalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseProposalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseProposalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs during the base constructor, before subclass field initialisers, so overrides of
     * getLayoutResourceId and onInitViews must not rely on subclass fields.
     */
    private void init() {
        inflate(getContext(), getLayoutResourceId(), this);
        onInitViews();
    }

    @CallSuper
    protected void onInitViews() {
        // Takes the whole display size, because this view has not been measured yet during
        // construction.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    protected abstract int getLayoutResourceId();
}

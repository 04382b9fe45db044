/*
 * A FrameLayout that slides itself between its resting position and a stored offset by multiplying
 * that offset by a progress value running from 0 to 1. setOffset sets the target; moveToOffset and
 * animateToOrigin each cancel any running animator and animate progress from its current value, so
 * reversing mid-flight continues without a jump. Detaching from the window cancels the animation.
 */
package app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OffsetAnimationView extends FrameLayout {

    private int offsetX;
    private int offsetY;

    @Nullable private ValueAnimator animator;

    /**
     * Fraction of the offset currently applied: 0 is the origin, 1 the full offset.
     */
    private float progress;

    public OffsetAnimationView(@NonNull Context context) { super(context); }

    public OffsetAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetAnimationView(@NonNull Context context,
                               @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyAnimatedValue(ValueAnimator animator) {
        // Example: offset (100, -40) at progress 0.5 gives translation (50, -20).
        progress = (float)(animator.getAnimatedValue());

        setTranslationX(offsetX * progress);
        setTranslationY(offsetY * progress);
    }

    public final void setOffset(int x, int y) {
        // Translation is not recomputed here; the new offset shows only on the next animation
        // frame or move.
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void animateToOrigin(boolean direction) {
        if (animator != null) {
            animator.cancel();
        }

        float start = progress;
        float end = 0;

        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(333);
        animator.addUpdateListener(this::applyAnimatedValue);
        animator.start();
    }

    public final void moveToOffset(boolean animated) {
        if (animated) {
            if (animator != null) {
                animator.cancel();
            }

            float start = progress;
            float end = 1;

            animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(333);
            animator.addUpdateListener(this::applyAnimatedValue);
            animator.start();
        } else {
            // Without animation, progress is forced to 1 so a later animateToOrigin starts from
            // the full offset.
            setTranslationX(this.offsetX);
            setTranslationY(this.offsetY);

            progress = 1;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks from changing a view that is no longer in a window.
        if (animator != null) {
            animator.cancel();
        }

        super.onDetachedFromWindow();
    }

}

/*
 * Keeps the swipe button's animating flag true while a thumb animation runs and false once it ends
 * or is cancelled; SwipeButtonTouchListener ignores touches while the flag is set. An animation
 * that ends with progress exactly 1 fires the button's trigger.
 */
package app.cardview;

import android.animation.Animator;

/**
* This class is implementation of {@link Animator.AnimatorListener} for Swipe Button
*
 */
final class SwipeButtonAnimatorListener implements Animator.AnimatorListener {
    private CardWidgetSwipeButton swipeButton;

    SwipeButtonAnimatorListener(CardWidgetSwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        swipeButton.animating = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        swipeButton.animating = false;
        if (swipeButton.getProgress() == 1f) {
            swipeButton.trigger();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        swipeButton.animating = true;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        swipeButton.animating = true;
    }
}

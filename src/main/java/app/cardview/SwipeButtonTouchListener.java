/*
 * Lets the user drag the swipe button's thumb horizontally by changing its left margin, then hands
 * the release over to the button's thumb animation. Every event is consumed. Touches are ignored
 * while an animation runs, while the button is disabled, and once it has been triggered.
 */
package app.cardview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

final class SwipeButtonTouchListener implements View.OnTouchListener {
    /**
     * Distance from the finger to the thumb's left edge, taken at ACTION_DOWN so the thumb keeps
     * its grab point while it moves.
     */
    private int touchOffset;

    private CardWidgetSwipeButton swipeButton;

    SwipeButtonTouchListener(CardWidgetSwipeButton swipeButton) {
        this.swipeButton = swipeButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (swipeButton.animating || !swipeButton.isEnabled()) {
            return true;
        }

        if (swipeButton.triggered) {
            return true;
        }

        // Get the x value of the event
        int touchX = (int) event.getRawX();

        // Handle touch actions
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) swipeButton.thumb.getLayoutParams();
                // The margin is clamped between 0 and the swipe range minus the thumb width: with
                // range 600, thumb 100, offset 20 and raw x 700, this gives min(500, 680) = 500.
                layoutParams.leftMargin = Math.min(swipeButton.getSwipeRange() - swipeButton.thumb.getMeasuredWidth(), Math.max(0, touchX - touchOffset));
                swipeButton.thumb.setLayoutParams(layoutParams);
                swipeButton.applyProgress(swipeButton.getProgress());
                break;
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling ancestor from taking over the horizontal drag; ACTION_UP
                // allows interception again.
                ViewParent scrollParent = swipeButton.findScrollParent(view);
                if (scrollParent != null)
                    scrollParent.requestDisallowInterceptTouchEvent(true);
                // Calculate difference of x values
                touchOffset = touchX - ((FrameLayout.LayoutParams) swipeButton.thumb.getLayoutParams()).leftMargin;
                break;
            case MotionEvent.ACTION_UP:
                ViewParent scrollParent2 = swipeButton.findScrollParent(view);
                if (scrollParent2 != null)
                    scrollParent2.requestDisallowInterceptTouchEvent(false);
                // Handle the release of the thumb
                swipeButton.animateThumb(false);
                break;
        }

        // Redraw the background
        swipeButton.background.invalidate();
        return true;
    }
}

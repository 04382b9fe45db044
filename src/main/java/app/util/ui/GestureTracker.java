/*
 * A plain view that turns its own touch stream into vertical drag callbacks: each move reports the
 * vertical distance since the previous event, and lifting the finger after any movement reports
 * the end of the gesture. The touch listener is installed only while the view is attached, and
 * without a GestureListener every touch is left unhandled.
 */
package app.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class GestureTracker extends View implements View.OnTouchListener {

    private GestureListener listener;
    private boolean moved = false;
    private float lastX;
    private float lastY;

    public GestureTracker(Context context) {
        super(context);
    }

    public GestureTracker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener == null) {
            return false;
        }

        // Masking drops the pointer index bits, so multi-touch variants compare equal to the base
        // actions.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the deltas do not change if the view moves
                // during the drag.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                moved = true;
                float deltaX = event.getRawX() - lastX;
                float deltaY = event.getRawY() - lastY;

                // Deltas are incremental: with raw Y going 100, 110, 125 the listener receives 10,
                // then 15.
                listener.onGestureMove(deltaY);
                lastX += deltaX;
                lastY += deltaY;
                return true;

            case MotionEvent.ACTION_UP:
                if (moved) {
                    listener.onGestureEnd();
                }
                moved = false;
                return true;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            default:
                return false;
        }
    }

}

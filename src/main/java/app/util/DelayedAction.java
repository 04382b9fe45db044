package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Performs an action after a certain delay.
 *
 * If an action is already scheduled, it will be aborted when scheduling a new
 * action.
 */
public final class DelayedAction {

    private final long delayMillis;
    private final Runnable action;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Create a delayed action that is run on the main thread once
     * <code>schedule()</code> has been called and the delay has passed.
     *
     * @param action the action to execute
     * @param delayMillis the execution delay
     */
    public DelayedAction(Runnable action, long delayMillis) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    private void runAction() {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Schedules the action to run after a certain delay.
     * Already scheduled action will be aborted.
     */
    public synchronized void schedule() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::runAction, delayMillis);
    }

}

package app.calrenor;

import android.animation.Animator;

import androidx.annotation.Nullable;

/** A non-public animator listener used to post end actions upon animation completion. */
final class EndActionListener implements Animator.AnimatorListener {
    private CalreNorDashboardView.MessageViewHolder holder;
    private Runnable endAction;

    EndActionListener(CalreNorDashboardView.MessageViewHolder holder, @Nullable Runnable endAction) {
        this.holder = holder;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Not used
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Run the end action if provided
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // Not used
    }

    @Override public final void onAnimationStart(Animator animation) {
        // Not used
    }
}

/*
 * A switch-style view whose thumb slides across a tinted track as a fraction runs from 0
 * (unchecked) to 1 (checked). setChecked records the state, notifies the listener and either jumps
 * to the new fraction or animates to it. applyFraction turns a fraction into a track colour and a
 * thumb margin. Views are bound on attach and unbound on detach, and fraction changes made while
 * detached are ignored, so the checked state is reapplied on each attach.
 */
package app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class ToggleButton extends FrameLayout {

    @BindView(R.id.button_background) protected FrameLayout background;
    @BindView(R.id.button_thumb)      protected View thumb;

    @Nullable private Unbinder unbinder;

    private boolean checked;

    @Nullable private DataRefreshListener listener;
    @Nullable private ValueAnimator animator;

    /**
     * The position last drawn by applyFraction, and the starting point of the next animation.
     */
    @FloatRange(from = 0, to = 1) private float fraction;

    public ToggleButton(@NonNull Context context) { this(context, null); }

    public ToggleButton(@NonNull Context context,
                        @Nullable AttributeSet attrs) { this(context, attrs, 0); }

    public ToggleButton(@NonNull Context context,
                        @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void applyFraction(@FloatRange(from = 0, to = 1) float fraction) {
        // Without bound views nothing is drawn, and fraction keeps its old value.
        if (unbinder == null) {return;}

        int color = AppUtils.blendColors(
                ContextCompat.getColor(getContext(), R.color.middleground_primary),
                ContextCompat.getColor(getContext(), R.color.extra), fraction);
        background.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        LayoutParams bgLp = (LayoutParams) background.getLayoutParams();
        MarginLayoutParams thumbMlp = (MarginLayoutParams) thumb.getLayoutParams();
        // Thumb travel is the track's layout width minus its padding and the thumb's width, so
        // both widths must be fixed sizes in the layout. Example: a width of 120 with padding 6 on
        // each side and a thumb of 48 gives 60 px of travel, and a 30 px margin at fraction 0.5.
        thumbMlp.leftMargin = (int)((bgLp.width - background.getPaddingLeft()
                - background.getPaddingRight() - thumbMlp.width) * fraction);
        thumb.setLayoutParams(thumbMlp);

        this.fraction = fraction;
    }

    private void updateFraction(ValueAnimator animator) {
        applyFraction((float)animator.getAnimatedValue());
    }

    private void onToggleClick(View v) {
        setChecked(!checked, true);
    }

    /**
     * Starting from the current fraction lets a reversal part-way through continue from where the
     * thumb is. Duration scales with distance: full travel takes 150 ms, and going from 0.4 to 1
     * takes (1 - 0.4) × 150 = 90 ms.
     */
    private void animateTo(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }

        float start = fraction;
        float end = (checked ? 1 : 0);

        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration((long)(Math.abs(start - end) * 150.0f));
        animator.addUpdateListener(this::updateFraction);
        animator.start();
    }

    public final void setOnToggleListener(DataRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The listener fires on every call, whether or not the state changed, including the call made
     * on each attach.
     */
    public final void setChecked(boolean checked, boolean animate) {
        this.checked = checked;

        if (listener != null) {
            listener.onRefresh();
        }

        if (animate) {
            animateTo(checked);
        } else {
            applyFraction((checked ? 1 : 0));
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        unbinder = ButterKnife.bind(this);

        // Reapplies the stored state without animation, now that the views are bound.
        setChecked(checked, false);
        setOnClickListener(this::onToggleClick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Once unbinder is null, any later applyFraction returns early. The animator is also
        // cancelled so it stops producing updates.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        setOnClickListener(null);
    }

}

/*
 * Implements a swipe-to-confirm control in which the thumb's left margin inside the background
 * view stores the swipe progress, from 0 at the start to 1 at the end. The touch listener is
 * attached to the thumb once the views are bound. animateThumb either triggers the listener or
 * animates the thumb forward or back with thumbAnimator, and each frame moves the thumb and blends
 * the background and caption colours by the same ratio. setEnabled fades the thumb and captions
 * with a separate alphaAnimator, and onHide cancels both animators.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wamo.app.R;

import timber.log.Timber;
import app.util.AppUtils;

public class CardWidgetSwipeButton extends FrameLayout implements CardActionListener {

    @ColorInt
    private int normalColor;
    @ColorInt
    private int activeColor;
    @ColorInt
    private int captionColor;

    @BindView(R.id.background)
    protected View background;
    @BindView(R.id.thumb)
    protected View thumb;

    @BindView(R.id.enabled_caption)
    protected TextView enabledCaption;

    @BindView(R.id.disabled_caption)
    protected TextView disabledCaption;

    @BindView(R.id.thumb_icon)
    protected ImageView thumbIcon;

    private ValueAnimator thumbAnimator;
    private ValueAnimator alphaAnimator;

    private SwipeTriggerListener listener;

    boolean animating = false;
    /**
     * Set by trigger() and cleared only when animateThumb sends the thumb back to the start, so
     * the listener fires once per completed swipe.
     */
    boolean triggered = false;

    /**
     * Built at field initialisation with a reference to this view, and attached to the thumb in
     * onFinishInflate.
     */
    private View.OnTouchListener touchListener = new SwipeButtonTouchListener(this);

    public CardWidgetSwipeButton(@NonNull Context context) {
        this(context, null);
    }

    public CardWidgetSwipeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Walks up the view hierarchy to the nearest {@link ScrollView} or {@link NestedScrollView}.
     */
    @Nullable
    ViewParent findScrollParent(View child) {
        ViewParent parent = child.getParent();

        if (parent == null) {
            return null;
        }

        // The search stops at the first ScrollView or NestedScrollView going upward, and returns
        // null if the top of the hierarchy is reached first.
        if (parent instanceof ScrollView || parent instanceof NestedScrollView) {
            return parent;
        }

        try {
            // A parent that is not itself a View, such as the root of the window, ends the search
            // with null instead of recursing.
            return findScrollParent((View) parent);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static CardWidgetSwipeButton create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the layout's root element to be this class. Inflating with a null root
        // means the caller must supply layout params when adding the view.
        return (CardWidgetSwipeButton) inflater.inflate(R.layout.card_widget_swipe_button, null);
    }

    void applyProgress(float complete){
        // The same ratio drives the background and both captions, so at 0 the background is
        // normalColor and at 1 it is activeColor.
        applyBackground(AppUtils.blendColors(normalColor, activeColor, complete));
        enabledCaption.setTextColor(AppUtils.blendColors(captionColor, 0x000000, complete));
        disabledCaption.setTextColor(AppUtils.blendColors(captionColor, 0x000000, complete));
    }

    private void onThumbAnimation(ValueAnimator animator) {
        float complete = (float)animator.getAnimatedValue();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        // The thumb travels across the swipe range minus its own width. With a range of 300 and a
        // thumb 60 wide, complete 0.5 gives a margin of 120. getProgress reverses this: 120 / 240
        // = 0.5.
        params.leftMargin = (int) (complete * (getSwipeRange() - thumb.getMeasuredWidth()));
        thumb.setLayoutParams(params);

        applyProgress(complete);
    }

    void animateThumb(boolean cancelled) {
        float progress = getProgress();
        final float targetProgress;

        // A thumb already at the start has nothing to animate. This early return also leaves
        // triggered unchanged, even when the call comes from reset().
        if (progress == 0.0f){
            return;
        }

        // Triggering happens only when the thumb sits exactly at the end. Any other position is
        // animated instead.
        if (!cancelled && progress == 1.0f) {
            trigger();
            return;
        }

        // Past two thirds the thumb snaps to the end, otherwise back to the start
        if (!cancelled && progress >= 0.666f) {
            // For example, progress 0.7 without cancellation snaps forward, while 0.5, or any
            // value with cancelled set, returns to the start.
            targetProgress = 1.0f;
        } else {
            targetProgress = 0.0f;
            // Clearing the flag here lets a later swipe fire the listener again.
            triggered = false;
        }

        // Animate the thumb towards the target position
        if (thumbAnimator != null) {
            // Cancelling first keeps two animators from writing the thumb's margin at the same
            // time.
            thumbAnimator.cancel();
        }

        thumbAnimator = ValueAnimator.ofFloat(progress, targetProgress);
        // Duration scales with the distance left. Going from 0.7 to 1.0 takes 0.3 × 250 = 75 ms,
        // and a full-width return takes 250 ms.
        thumbAnimator.setDuration((long) (250 * Math.abs(progress - targetProgress)));
        thumbAnimator.addUpdateListener(this::onThumbAnimation);
        thumbAnimator.addListener(new SwipeButtonAnimatorListener(this));
        thumbAnimator.start();
    }

    private void applyBackground(@ColorInt int color) {
        Drawable background = this.background.getBackground();

        // Before a drawable is set there is nothing to tint, so the colour is only logged and
        // skipped.
        if (background == null) {
            Timber.e("Can't set button background color; Background drawable is null!");
            return;
        }

        // SRC_ATOP paints the colour over the drawable's existing pixels, which keeps its shape,
        // such as rounded corners.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Called by the {@linkplain #alphaAnimator}.
     * Changes the alpha of the {@linkplain #thumb} and text captions.
     */
    private void onAlphaAnimation(ValueAnimator animator) {
        final float value = (float) alphaAnimator.getAnimatedValue();

        // update views
        thumb.setAlpha(value);
        enabledCaption.setAlpha(value);
        // The disabled caption cross-fades against the thumb. At 0.25 the thumb and enabled
        // caption show 0.25 and the disabled caption shows 0.75.
        disabledCaption.setAlpha(1.f - value);

    }


    @Override
    public final void onShow() {
        // Re-apply the enabled appearance
        if (isEnabled()) {
            // Calling setEnabled(true) again restarts the fade from the thumb's current alpha
            // toward 1, which restores the enabled look after showing.
            setEnabled(true);
        }
    }

    // --- SETTERS

    public final void setThumbIcon(@DrawableRes int drawable) {
        thumbIcon.setImageResource(drawable);
    }

    public final void setListener(SwipeTriggerListener listener) {
        this.listener = listener;
    }

    public final void setEnabledText(String text) {
        enabledCaption.setText(text);
    }

    public final void setDisabledText(String text) {
        disabledCaption.setText(text);
    }

    public final void reset() {
        // Passing cancelled always targets the start position and clears triggered, unless the
        // thumb is already at 0.
        animateThumb(true);
    }

    final int getSwipeRange() {
        // Inner width of the background, clamped at 0 before measurement. A width of 340 with 20
        // padding on each side gives 300.
        return Math.max(0, background.getMeasuredWidth() - background.getPaddingLeft() - background.getPaddingRight());
    }

    final float getProgress() {
        // Before layout both widths are 0, so this float division gives NaN rather than throwing.
        return ((float) ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin)
                / (getSwipeRange() - thumb.getMeasuredWidth());
    }

    final void trigger() {
        // Repeated calls while triggered is set do nothing, so the listener is called at most once
        // per swipe.
        if (triggered) {
            return;
        }

        triggered = true;

        if(listener != null) {
            listener.onTriggered(this);
        }
    }

    @Override
    public final void onHide() {
        if (alphaAnimator != null) {
            // Nulling the fields makes the next setEnabled or animateThumb build fresh animators.
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        if (thumbAnimator != null) {
            thumbAnimator.cancel();
            thumbAnimator = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because everything below touches bound views.
        ButterKnife.bind(this);

        // Colours are resolved once here, and applyProgress blends between them on every frame.
        normalColor = this.getContext().getResources().getColor(R.color.card_swipe_button_background_normal);
        activeColor = this.getContext().getResources().getColor(R.color.card_swipe_button_background_active);
        captionColor = this.getContext().getResources().getColor(R.color.card_swipe_button_font);

        thumb.setOnTouchListener(touchListener);
        applyBackground(normalColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        final float targetAlpha = enabled ? 1.f: 0.f;
        // Starting from the thumb's current alpha lets a toggle made mid-fade continue without a
        // jump.
        final float startingAlpha = thumb.getAlpha();

        // Sanity. Cancel previous animation if one is in process
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        // Animate from the current alpha to the target alpha
        alphaAnimator = ValueAnimator.ofFloat(startingAlpha, targetAlpha);
        alphaAnimator.setDuration(200);
        alphaAnimator.addUpdateListener(this::onAlphaAnimation);
        alphaAnimator.start();

        // Disabling a partly swiped button also sends the thumb back to the start.
        if (!enabled && getProgress() > 0.f) {
            animateThumb(true);
        }

    }
}

package app.calrenor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.di.AppModule;
import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

/**
 * A LinearLayout subclass gathering views to be animated for adding/removal.
 */
public class CalreNorDashboardView extends LinearLayout {
    @BindView(R.id.content_container) protected LinearLayout contentContainer;

    private Unbinder unbinder;
    protected HudMessageQueue messageSource;

    public CalreNorDashboardView(Context context) {
        super(context);
    }

    public CalreNorDashboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalreNorDashboardView(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attempts to remove a message view. Preferred method of removal.
     */
    private void removeMessageView(MessageViewHolder viewHolder) {
        // Called from the holder's listener once its slide-out has finished.
        contentContainer.removeView(viewHolder);
    }

    /**
     * Adds a new set of messages to the dashboard.
     */
    void addMessages(HudMessageQueue source) {
        for (HudMessageContent contentItem : source.dequeue()) {
            addMessage(contentItem);
        }
    }

    /**
     * Adds a new message to the view.
     */
    private void addMessage(final HudMessageContent contentItem) {
        // Messages equal to one already shown are ignored, so each message has at most one holder.
        if (findMessageView(contentItem) != null) {
            Timber.i("Skipping adding message; view already added.");
            return;
        }

        MessageViewHolder viewHolder = new MessageViewHolder(getContext());

        // Add the message holder itself to the dashboard.
        contentContainer.addView(viewHolder);

        // Set holder listener that causes removal.
        viewHolder.setListener(this::removeMessageView);

        // Cache the data item with the view
        viewHolder.message = contentItem;
        viewHolder.removeAllViews();
        viewHolder.messageView = contentItem.createView(viewHolder.getContext(), viewHolder);
        viewHolder.messageView.setFocusable(true);
        viewHolder.messageView.setClickable(true);
        viewHolder.messageView.setOnClickListener(v ->
                MessageViewHolder.onMessageClicked(contentItem, messageSource, v));
        // Stays hidden until onLayout makes it visible and measures its full height.
        viewHolder.messageView.setVisibility(GONE);  // will be shown after measured
        viewHolder.addView(viewHolder.messageView);

        // Set layout params for width and height.
        viewHolder.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Finds the message view having the given message if it exists, or null.
     */
    @Nullable private MessageViewHolder findMessageView(@NonNull HudMessageContent content) {
        MessageViewHolder viewHolder;
        for (int i = 0, len = contentContainer.getChildCount(); i < len; i++) {
            // Every child of contentContainer is expected to be a MessageViewHolder, since
            // addMessage adds only holders.
            viewHolder = (MessageViewHolder) contentContainer.getChildAt(i);
            // Message equality is defined according to HudMessageContent
            if (content != null && content.equals(viewHolder.message)) {
                return viewHolder;
            }
        }

        return null;
    }

    /**
     * Removes the message from the dashboard. Done with animation.
     */
    public final void removeMessage(HudMessageContent messageToRemove) {
        MessageViewHolder holder = findMessageView(messageToRemove);

        if (holder == null) {
            Timber.w("Unable to remove message view; holder not found!");
            return;
        } else if (holder.mode == MessageViewHolder.Mode.DISAPPEARING) {
            Timber.w("Skipping disappearance; holder already disappearing!");
            return;
        }

        holder.mode = MessageViewHolder.Mode.DISAPPEARING;
        // Disallow further interaction
        holder.messageView.setFocusable(false);
        holder.messageView.setClickable(false);

        // Slide out, then notify the listener.
        holder.animateTo(0f, 333L,
                () -> holder.onDisappearanceFinished());
    }

    @Override
    protected void finalize() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding comes first, because addMessages needs contentContainer.
        unbinder = ButterKnife.bind(this);
        AppModule.getAppComponent().inject(this);
        // The listener is set before the current queue is drained.
        messageSource.setListener(new DashboardListener(this));
        addMessages(messageSource);
    }

    /**
     * A non-public subclass of FrameLayout opening existing view
     * hierarchies to an animated sliding movement.
     */
    static final class MessageViewHolder extends FrameLayout {
        /**
         * Enumerating MessageViewHolder's various states.
         */
        enum Mode {
            /**
             * The initial mode upon instantiation
             */
            NOT_INITIALIZED,

            /**
             * Mode when the content is appearing into view
             */
            APPEARING,

            /**
             * Mode when the content has populated in view
             */
            SHOWN,

            /**
             * Mode when the content is vanishing from view
             */
            DISAPPEARING,
        }

        // Measured height of the content
        private int expandedHeight;
        // Data access
        HudMessageContent message;
        // Helper objects
        private final ValueAnimator animator = new ValueAnimator();
        private DisappearanceListener listener;
        View messageView;  // The actual view showing message contents
        // State tracking
        Mode mode = Mode.NOT_INITIALIZED;

        public MessageViewHolder(@NonNull Context context) {
            super(context);
        }

        /**
         * Recovers the current slide from the present translation, so a new animation resumes
         * where the last one stopped. For example, translationY -50 with y 200 gives progress
         * 0.75.
         */
        private float computeSlide(float y, float idealSlide) {
            float deltaY = getTranslationY() / y;
            float progress = 1 - Math.abs(deltaY);

            // No translation yet; derive from the given slide
            if (deltaY == 0) {
                progress = 1 - idealSlide;
            }

            return progress;
        }

        /**
         * Callback when a disappear animation completes successfully.
         */
        /* package */ void onDisappearanceFinished() {
            // The end action acts only while disappearing, so a completion in any other mode does
            // nothing.
            if (mode != Mode.DISAPPEARING) {
                return;
            }

            // Give up the content
            messageView = null;

            // Notify the list to remove the view wrapper
            if (listener != null) {
                listener.onFinishDisappearance(this);
            }
        }

        /**
         * Animates the contents of the holder to the position specified.
         *
         * @param idealSlide The position to which to slide
         * @param duration The length of the animation
         * @param endAction The method to execute upon animation completion
         */
        void animateTo(@FloatRange(from=0, to=1) float idealSlide, long duration,
                              @Nullable Runnable endAction) {
            // Cancels any running slide before re-targeting. The old update and end listeners are
            // then replaced, so only the newest end action remains attached.
            animator.cancel();

            // The slide distance is the holder's top plus its content height, so at slide 0 the
            // holder's bottom edge sits at the container's top. For example, top 120 and
            // expandedHeight 80 give y = 200, and translationY runs from -200 at slide 0 to 0 at
            // slide 1.
            float y = getTop() + expandedHeight;
            float currentSlide = computeSlide(y, idealSlide);

            applyOffset(y, currentSlide);

            // Start an animation to the target offset.
            animator.setFloatValues(currentSlide, idealSlide);
            animator.setDuration(333L);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(animation -> onAnimationUpdate(y, animation));
            animator.removeAllListeners();
            animator.addListener(new EndActionListener(this, endAction));
            animator.start();
        }

        private void onAnimationUpdate(float initialY, ValueAnimator animation) {
            float slide = (float) animation.getAnimatedValue();
            applyOffset(initialY, slide);
        }

        static void onMessageClicked(HudMessageContent message,
                                     HudMessageQueue source, View view) {
            message.handleEvent(new NoOpHudMessageAction(), source);
        }

        /**
         * Marks the holder as fully appeared.
         */
        private void markShown() {
            mode = Mode.SHOWN;
        }

        private void applyOffset(float y, float currentSlide) {
            // Apply the translation offset
            setTranslationY(-y * (1 - currentSlide));

            // Apply layout parameter offset
            // This makes the layout reserve space as if the view had actual mass.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // A negative bottom margin equal to the hidden part of the content pulls the following
            // siblings up. At slide 0 the holder takes no space, and at slide 1 the margin is 0.
            layoutParams.bottomMargin = (int) (-expandedHeight * (1 - currentSlide));
            setLayoutParams(layoutParams);
        }

        final void setListener(DisappearanceListener listener) {
            this.listener = listener;
        }

        @Override
        protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // A height of 0 means the full content height has not been measured yet. This block
            // keeps running on each layout until a positive height is measured.
            if (expandedHeight == 0) {
                // Ensure measurable
                messageView.setVisibility(View.VISIBLE);

                // Measures the height of the full dialog.
                int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                // An arbitrarily large max height is passed.
                int heightSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
                measure(widthSpec, heightSpec);
                int measuredHeight = getMeasuredHeight();

                // The appear animation starts only from NOT_INITIALIZED, so a holder already told
                // to disappear is not slid back in.
                if (measuredHeight > 0 && mode == Mode.NOT_INITIALIZED) {
                    expandedHeight = measuredHeight;
                    mode = Mode.APPEARING;
                    animateTo(1f, 333L, this::markShown);
                }
            }
        }
    }
}

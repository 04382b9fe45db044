/*
 * Card action button with a caption, an optional icon and a tinted background, built from a layout
 * whose child views are bound once inflation finishes. The content mode decides which of the
 * caption, the icon container and the inset are visible, and setting a caption or an icon moves
 * between modes. The display mode picks the background and caption colours, and the inactive
 * colours override it while the button is disabled. Each layout pass resizes the caption to fill
 * the width left beside the icon.
 */
package app.cardview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wamo.app.R;

public class CardWidgetButton extends FrameLayout implements CardActionListener {
    /**
     * Bound in onFinishInflate, so these stay null for a button made with a constructor instead of
     * inflated from the layout.
     */
    @BindView(R.id.caption)
    protected TextView caption;
    @BindView(R.id.icon)
    protected ImageView icon;
    @BindView(R.id.icon_container)
    protected View iconContainer;
    @BindView(R.id.icon_centering_inset_left)
    protected View iconInset;
    @BindView(R.id.background)
    protected View background;

    private Unbinder unbinder;
    /**
     * Kept so setEnabled can reapply the colours for the current mode.
     */
    private CardWidgetButton.DisplayMode displayMode = CardWidgetButton.DisplayMode.PRIMARY;
    private CardWidgetButton.ContentMode contentMode = CardWidgetButton.ContentMode.CAPTION_ONLY;

    public CardWidgetButton(Context context) {
        this(context, null);
    }

    public CardWidgetButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflated without a parent, so layout parameters are set when the caller adds the button to a
     * container.
     */
    public static CardWidgetButton inflate(Context context) {
        return (CardWidgetButton) LayoutInflater
                .from(context)
                .inflate(R.layout.card_widget_button, null);
    }

    /**
     * Nothing to do when the card shows or hides the button.
     */
    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    /**
     * A zero resource switches to caption only. A real icon upgrades caption only to caption and
     * icon but leaves icon only as it is. The icon is applied as the view's background, not its
     * image.
     */
    public final void setIconResource(@DrawableRes int iconSrc) {
        if (iconSrc == 0) {
            setContentMode(CardWidgetButton.ContentMode.CAPTION_ONLY);
        } else if (contentMode == CardWidgetButton.ContentMode.CAPTION_ONLY) {
            setContentMode(CardWidgetButton.ContentMode.CAPTION_AND_ICON);
        }

        icon.setBackgroundResource(iconSrc);
    }

    public final void setContentMode(CardWidgetButton.ContentMode mode) {
        contentMode = mode;
        // Only ICON_ONLY shows the inset view and hides the caption.
        switch (mode) {
            case CAPTION_ONLY:
                caption.setVisibility(VISIBLE);
                iconContainer.setVisibility(GONE);
                iconInset.setVisibility(GONE);
                break;
            case CAPTION_AND_ICON:
                caption.setVisibility(VISIBLE);
                iconContainer.setVisibility(VISIBLE);
                iconInset.setVisibility(GONE);
                break;
            case ICON_ONLY:
                caption.setVisibility(GONE);
                iconContainer.setVisibility(VISIBLE);
                iconInset.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * A disabled button always gets the inactive colours whatever the mode, yet the mode is still
     * stored so enabling restores it. PRIMARY_BOLD also loads a bold font from assets, and no
     * other mode resets the typeface.
     */
    public final void setDisplayMode(CardWidgetButton.DisplayMode mode) {
        displayMode = mode;
        if (!isEnabled()) {
            setBackgroundColorRes(R.color.card_button_background_inactive);
            setCaptionColorRes(R.color.card_button_caption_inactive);
            return;
        }
        switch (mode) {
            case PRIMARY:
                setBackgroundColorRes(R.color.card_button_background_primary);
                setCaptionColorRes(R.color.card_button_caption_primary);
                break;
            case PRIMARY_BOLD:
                setCaptionFont("averta_bold.otf");
                setBackgroundColorRes(R.color.card_button_background_primary);
                setCaptionColorRes(R.color.card_button_caption_primary);
                break;
            case SECONDARY:
                setBackgroundColorRes(R.color.card_button_background_secondary);
                setCaptionColorRes(R.color.card_button_caption_secondary);
                break;
            case ADVERSARY:
                setBackgroundColorRes(R.color.card_button_background_adversary);
                setCaptionColorRes(R.color.card_button_caption_adversary);
                break;
            case EXTRA:
                setBackgroundColorRes(R.color.extra);
                setCaptionColorRes(R.color.card_button_caption_primary);
                break;
        }
    }

    /**
     * Setting text on an icon-only button brings the caption back next to the icon.
     */
    public final void setCaption(String text) {
        if (contentMode == CardWidgetButton.ContentMode.ICON_ONLY) {
            setContentMode(CardWidgetButton.ContentMode.CAPTION_AND_ICON);
        }
        caption.setText(text);
    }

    public final void setCaptionRes(@StringRes int resId) {
        if (contentMode == CardWidgetButton.ContentMode.ICON_ONLY) {
            setContentMode(CardWidgetButton.ContentMode.CAPTION_AND_ICON);
        }
        caption.setText(getContext().getText(resId));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here because the child views exist only once inflation is done; onLayout
        // treats a non-null unbinder as proof of binding.
        unbinder = ButterKnife.bind(this);

        // Initial tint, used until a display mode is applied.
        setBackgroundColorRes(R.color.adversary);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped before binding and while the caption is hidden.
        if (unbinder == null || caption.getVisibility() != VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams params = caption.getLayoutParams();
        // The icon's right edge is taken as the width the icon uses. For example, a button 300 px
        // wide with the icon's right edge at 80 gives a caption width of 220; with the icon hidden
        // it gives 300.
        int iconWidth = (iconContainer.getVisibility() == VISIBLE ? icon.getRight() : 0);
        int width = r - l - iconWidth;
        // If a resize is needed
        if (params.width != width) {
            params.width = width;
            caption.setLayoutParams(params);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Reapplies the colours so the inactive or mode colours follow the new enabled state.
        super.setEnabled(enabled);
        setDisplayMode(displayMode);
    }

    private void setCaptionFont(String font) {
        // Creates a new Typeface from assets on every call.
        Typeface typeface = Typeface.
                createFromAsset(getContext().getAssets(), font);
        caption.setTypeface(typeface);
    }

    private void setBackgroundColorRes(@ColorRes int color) {
        // Tints the existing background drawable with SRC_ATOP, which keeps its shape and replaces
        // its colour; with no drawable it only logs a warning.
        Drawable background = this.background.getBackground();
        if (this.background == null || background == null) {
            timber.log.Timber.w("Can't set button background color; Background drawable is null!");
            return;
        }
        background.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_ATOP);
    }

    private void setCaptionColorRes(@ColorRes int color) {
        int colorValue = ContextCompat.getColor(getContext(), color);
        caption.setTextColor(colorValue);
    }

    public enum ContentMode {
        CAPTION_AND_ICON,
        CAPTION_ONLY,
        ICON_ONLY
    }

    public enum DisplayMode {
        PRIMARY,
        PRIMARY_BOLD,
        SECONDARY,
        ADVERSARY,
        EXTRA
    }
}

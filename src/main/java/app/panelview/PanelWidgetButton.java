/*
 * Turns a plain text view into a padded, centred button whose background colour, caption colour
 * and enabled state all come from a DisplayMode. Both constructors end in applyMode(PRIMARY), so a
 * new button starts primary and enabled. Each later applyMode call repaints it through setColors,
 * which looks the colour resources up against the view's context at the moment of the call.
 */
package app.panelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.wamo.app.R;

/**
 * Button of the panels, sheets and prompts: a caption whose colours follow its display mode.
 * The caption comes from android:text or setText(...); INACTIVE_PRIMARY also disables the button.
 */
public class PanelWidgetButton extends TextView {

    public PanelWidgetButton(Context context) {
        this(context, null);
    }

    public PanelWidgetButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // AppUtils.dpToPx returns a float, and the cast truncates it to whole pixels; the same
        // value pads all four sides.
        int padding = (int) AppUtils.dpToPx(12.f, context);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        applyMode(DisplayMode.PRIMARY);
    }

    public final void applyMode(DisplayMode mode) {
        // Only INACTIVE_PRIMARY disables the button, and every other mode enables it again, so
        // switching from inactive back to any other mode restores clicks.
        setEnabled(mode != DisplayMode.INACTIVE_PRIMARY);

        // Each of the seven modes has its own case, so every call sets both colours;
        // SECONDARY_HOLLOW and TRANSPARENT keep a transparent background and differ only in
        // caption colour.
        switch (mode) {
            case PRIMARY:
                setColors(R.color.card_button_background_primary, R.color.card_button_caption_primary);
                break;
            case SECONDARY:
                setColors(R.color.card_button_background_secondary, R.color.card_button_caption_secondary);
                break;
            case SECONDARY_HOLLOW:
                setColors(R.color.transparent, R.color.card_button_caption_secondary);
                break;
            case INACTIVE_PRIMARY:
                setColors(R.color.card_button_background_inactive, R.color.card_button_caption_inactive);
                break;
            case CLOSE:
                setColors(R.color.middleground_primary, R.color.foreground_primary);
                break;
            case EXTRA:
                setColors(R.color.extra, R.color.card_button_caption_primary);
                break;
            case TRANSPARENT:
                setColors(R.color.transparent, R.color.primary);
                break;
        }
    }

    private void setColors(@ColorRes int background, @ColorRes int caption) {
        setBackgroundColor(ContextCompat.getColor(getContext(), background));
        setTextColor(ContextCompat.getColor(getContext(), caption));
    }

    public enum DisplayMode {
        PRIMARY,
        SECONDARY,
        SECONDARY_HOLLOW,
        INACTIVE_PRIMARY,
        CLOSE,
        EXTRA,
        TRANSPARENT
    }
}

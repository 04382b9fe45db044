/*
 * Builds a horizontal row that puts an icon beside a single-line text field, with the field taking
 * the width the icon leaves. It also offers helpers to read the text, set the hint, icon and
 * keyboard type, and bring up the soft keyboard. Edits are watched by a
 * PanelWidgetInputTextWatcher, which is given this view when the view is built. The listener it
 * serves is whatever setChangeListener last stored.
 */
package app.panelview;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Input field of the panels: an icon beside a text field. Text changes go to the change listener.
 */
public class PanelWidgetInput extends LinearLayout {

    /**
     * Null until setChangeListener is called, and each call replaces the earlier listener; unlike
     * the two views, this field has package access.
     */
    InputChangeListener changeListener;

    private final ImageView icon;
    private final EditText input;

    public PanelWidgetInput(Context context) {
        this(context, null);
    }

    public PanelWidgetInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setSingleLine(true);
        input.addTextChangedListener(new PanelWidgetInputTextWatcher(this));
        // A width of zero with a weight of 1 makes the field stretch over all the space the
        // wrap-content icon does not use.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f));
    }

    public final String getText() {
        return input.getText().toString();
    }

    public final void setHint(@StringRes int hintRes) {
        // A resource id of 0 clears the hint instead of being looked up as a string resource.
        if (hintRes == 0) {
            input.setHint(null);
        } else {
            input.setHint(hintRes);
        }
    }

    public final void setIconResource(@DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
    }

    public final void setInputMode(InputMode mode) {
        // Each mode replaces the whole input type rather than adding flags; until this is first
        // called, the field keeps the EditText default.
        switch (mode) {
            case EMAIL:
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case PASSWORD:
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case NUMBER_QR:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    public final void setChangeListener(InputChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Returns quietly for a null activity. Focus is requested first so the keyboard attaches to
     * this field, and SHOW_IMPLICIT lets the system decline to show it.
     */
    public final void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public enum InputMode {
        EMAIL,
        PASSWORD,
        NUMBER_QR
    }
}

/*
 * Card widget for the safety instructions whose onShow and onHide do nothing; instances come from
 * create, which inflates the layout.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.wamo.app.R;

/**
 * [Card]-widget that leads to the safety instructions; the caller sets what a click does
 */
public class CardWidgetSafetyInstructions extends FrameLayout implements CardActionListener {

    public CardWidgetSafetyInstructions(Context context) {
        this(context, null);
    }

    public CardWidgetSafetyInstructions(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast only works if the layout's root element is this class. With a null parent, the
     * layout_ attributes of that root are not applied until a parent adds the view.
     */
    public static CardWidgetSafetyInstructions create(Context context) {
        return (CardWidgetSafetyInstructions) LayoutInflater.from(context).inflate(R.layout.card_widget_safety_instructions, null);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }
}

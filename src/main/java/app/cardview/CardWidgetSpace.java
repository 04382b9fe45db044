/*
 * Card widget that only takes up space: a full-width view whose height comes from a dimension
 * resource, with empty onShow and onHide.
 */
package app.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wamo.app.R;

/**
 * Empty [Card]-widget that keeps a fixed vertical distance between its neighbours
 */
public class CardWidgetSpace extends View implements CardActionListener {

    public CardWidgetSpace(Context context) {
        super(context);
        // The layout params are set in the constructor, so the height holds however the card adds
        // the view.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.card_widget_space_height)));
    }

    public static CardWidgetSpace create(Context context) {
        return new CardWidgetSpace(context);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }
}

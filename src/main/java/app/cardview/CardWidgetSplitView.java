package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of [Card]-widgets sharing the width of the card
 * - widgets are laid out side by side with equal weights unless set otherwise
 * - between two neighbouring widgets sits a separator, hidden until made visible
 */
public class CardWidgetSplitView extends LinearLayout implements CardActionListener {
    private final List<View> widgets = new ArrayList<>();
    private final List<View> separators = new ArrayList<>();

    public CardWidgetSplitView(Context context) {
        this(context, null);
    }

    public CardWidgetSplitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static CardWidgetSplitView inflate(Context context) {
        return (CardWidgetSplitView) LayoutInflater.from(context).inflate(R.layout.card_widget_split_view, null);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    public final void addWidget(View widget) {
        insertWidget(widget, widgets.size());
    }

    /**
     * Puts the widget at the given position; positions past the last widget append it
     */
    public final void insertWidget(View widget, int index) {
        // Each widget gets zero width and weight 1, so the widgets share the width left after the
        // visible separators. For example, three widgets with two visible 3 px separators in a 903
        // px row get (903 - 6) / 3 = 299 px each.
        widget.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        // An index past the end appends the widget.
        widgets.add(Math.min(index, widgets.size()), widget);
        // n widgets always have n - 1 separators; the first widget adds none.
        if (widgets.size() > 1) {
            separators.add(Math.min(index, separators.size()), createSeparator());
        }
        // The whole row is rebuilt on every insert.
        layoutWidgets();
    }

    public final View getWidgetAt(int index) {
        return widgets.get(index);
    }

    /**
     * Shows or hides the separator between the widget at the given position and the next one
     */
    public final void setSeparatorVisible(boolean visible, int index) {
        // Separator i sits between widget i and widget i + 1, so valid indexes run from 0 to
        // widget count - 2.
        separators.get(index).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * This needs at least two widgets and changes only the first two weights.
     */
    public final void setWeights(float first, float second) {
        ((LinearLayout.LayoutParams) widgets.get(0).getLayoutParams()).weight = first;
        ((LinearLayout.LayoutParams) widgets.get(1).getLayoutParams()).weight = second;
        requestLayout();
    }

    private View createSeparator() {
        View separator = new View(getContext());
        separator.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.card_widget_split_view_separator_width), LayoutParams.MATCH_PARENT));
        separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_widget_split_view_separator));
        separator.setVisibility(GONE);
        return separator;
    }

    private void layoutWidgets() {
        // Views are re-added in the order widget, separator, widget, and so on.
        removeAllViews();
        for (int i = 0; i < widgets.size(); i++) {
            if (i > 0) {
                addView(separators.get(i - 1));
            }
            addView(widgets.get(i));
        }
    }
}

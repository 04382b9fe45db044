/*
 * Creates scroll and split widgets for a card, keeps a list of registered widgets, and forwards
 * show and hide changes to them. setVisible walks each registered widget's whole view tree, so
 * nested CardActionListener views are notified as well as the top-level one. createScrollView
 * registers the scroll view it builds, but createSplitView only builds it and runs the callback,
 * so callers must pass split views to addWidget themselves.
 */
package app.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling class for [Card]-widgets
 * - Handling [CardFragment] callback into [Card]-widgets
 * - Creating [Card]-widgets
 * - Arranging [Card]-widgets
 */
public final class CardWidgetContainer {
    private final Context context;
    List<CardActionListener> list = new ArrayList();
    boolean visible = false;

    public CardWidgetContainer(Context context) {
        this.context = context;
    }

    /**
     * Traverse view hierarchy alerting all [CardActionListeners] about opened/closed [Card]
     */
    final void setActive(View view, boolean active) {
        int i = 0;
        // A view can be both a listener and a group; it is notified before its children, depth
        // first.
        if (view instanceof CardActionListener) {
            if (active) {
                ((CardActionListener) view).onShow();
            } else {
                ((CardActionListener) view).onHide();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            while (i < childCount) {
                setActive(viewGroup.getChildAt(i), active);
                i++;
            }
        }
    }

    /**
     * Stores the new visibility and, if it changed, alerts all added widgets
     */
    final void setVisible(boolean visible) {
        // Calls with the current value do nothing, so listeners never get two onShow calls in a
        // row from here.
        if (this.visible != visible) {
            this.visible = visible;
            for (CardActionListener cardActionListener : this.list) {
                // The cast holds because addWidget stores only listeners that are Views.
                setActive((View) cardActionListener, visible);
            }
        }
    }

    public final CardWidgetScrollView createScrollView(ScrollViewCreatedListener scrollViewCreatedListener) {
        CardWidgetScrollView scrollView = CardWidgetScrollView.inflate(this.context);
        if (scrollViewCreatedListener != null) {
            scrollViewCreatedListener.onCreateScrollView(scrollView);
        }
        // Zero height with weight 1 makes the scroll view fill the space left over in its
        // LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        scrollView.setLayoutParams(layoutParams);
        addWidget(scrollView);
        return scrollView;
    }

    public final CardWidgetSplitView createSplitView(SplitViewCreatedListener splitViewCreatedListener) {
        CardWidgetSplitView splitView = CardWidgetSplitView.inflate(this.context);
        if (splitViewCreatedListener != null) {
            splitViewCreatedListener.onCreateSplitView(splitView);
        }
        return splitView;
    }

    public final void addWidget(CardActionListener cardActionListener) {
        // Non-View listeners are dropped with a warning, because setVisible must cast each entry
        // to View.
        if (cardActionListener instanceof View) {
            this.list.add(cardActionListener);
        } else {
            timber.log.Timber.w("Aborted adding widget: %s; must inherit from View!", cardActionListener);
        }
    }
}

/*
 * Lets a card stack several widgets in a scrolling LinearLayout, with up and down arrow views on
 * top of it. The child views are bound in onFinishInflate, which also hooks scroll and layout
 * listeners to updateScrollButtons. That method shows each arrow only while the ScrollView can
 * still scroll that way. Clicking an arrow scrolls a page in that direction.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.wamo.app.R;

/**
 * Scrollable column of [Card]-widgets
 * - takes the height the card has left
 * - arrows at the top and the bottom show that there is more content and scroll to it
 */
public class CardWidgetScrollView extends FrameLayout implements CardActionListener {

    @BindView(R.id.card_widget_scroll_container)
    protected ScrollView scrollContainer;

    @BindView(R.id.card_widget_scroll_content)
    protected LinearLayout content;

    @BindView(R.id.card_widget_scroll_up)
    protected View buttonScrollUp;

    @BindView(R.id.card_widget_scroll_down)
    protected View buttonScrollDown;

    private Unbinder unbinder;

    public CardWidgetScrollView(Context context) {
        this(context, null);
    }

    public CardWidgetScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast requires the layout root to be this class; the views are bound only after inflation
     * finishes, so use this factory rather than the plain constructor.
     */
    public static CardWidgetScrollView inflate(Context context) {
        return (CardWidgetScrollView) LayoutInflater.from(context).inflate(R.layout.card_widget_scroll_view, null);
    }

    /**
     * Calling this before onFinishInflate has bound content would throw a NullPointerException.
     */
    public final void addWidget(View widget) {
        content.addView(widget);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @OnClick(R.id.card_widget_scroll_up)
    final void onClickScrollUp() {
        scrollContainer.pageScroll(View.FOCUS_UP);
    }

    @OnClick(R.id.card_widget_scroll_down)
    final void onClickScrollDown() {
        scrollContainer.pageScroll(View.FOCUS_DOWN);
    }

    /**
     * canScrollVertically(-1) asks whether the view can scroll up, and 1 whether it can scroll
     * down. For example, at the top of long content the up arrow is GONE and the down arrow
     * VISIBLE.
     */
    private void updateScrollButtons() {
        buttonScrollUp.setVisibility(scrollContainer.canScrollVertically(-1) ? VISIBLE : GONE);
        buttonScrollDown.setVisibility(scrollContainer.canScrollVertically(1) ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come after super.onFinishInflate, because only then are the child views in
        // place.
        unbinder = ButterKnife.bind(this);

        // Both listeners are needed: scrolling changes the position, and layout changes, such as
        // added widgets or a new height, change whether scrolling is possible at all.
        scrollContainer.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateScrollButtons());
        scrollContainer.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> updateScrollButtons());
    }
}

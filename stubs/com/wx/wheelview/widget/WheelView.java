// Stand-in for WheelView (com.wx.wheelview.widget.WheelView, by venshine; not served here): a ListView
// that shows three rows of its items, the middle row being the selected one. It selects the item that
// a scroll stops on (aligning the rows again) or that is tapped, colours the rows by WheelViewStyle,
// draws the Skin.Common background, and reports each new selection to its OnWheelItemSelectedListener
// (also the first selection, once the wheel is laid out).
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.graphics.CommonDrawable;

import java.util.List;

public class WheelView<T> extends ListView {

    private static final int WHEEL_SIZE = 3;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int SNAP_DURATION_MILLIS = 100;

    private ArrayWheelAdapter<T> wheelAdapter;
    private List<T> list;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> onWheelItemSelectedListener;
    private int selection = 0;
    private int currentPosition = -1;
    private int itemHeight;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    onScrollStopped();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The row of item i is row i + WHEEL_SIZE / 2 (blank rows come first).
        setOnItemClickListener((parent, view, position, id) -> {
            final int item = position - WHEEL_SIZE / 2;
            if (list != null && item >= 0 && item < list.size()) {
                setSelection(item);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        super.setAdapter(adapter);
        wheelAdapter = adapter;
        wheelAdapter.setWheelSize(WHEEL_SIZE);
        if (list != null) {
            wheelAdapter.setData(list);
        }
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setWheelData(List<T> list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("wheel datas are error.");
        }
        this.list = list;
        if (wheelAdapter != null) {
            wheelAdapter.setData(list);
        }
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refreshRows();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> onWheelItemSelectedListener) {
        this.onWheelItemSelectedListener = onWheelItemSelectedListener;
    }

    // Puts item `selection` in the middle row and selects it.
    @Override
    public void setSelection(int selection) {
        this.selection = selection;
        // With the item's row in the middle, the row above it is the first visible row: that is row `selection`.
        super.setSelection(selection);
        select(selection);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public T getSelectionItem() {
        return list != null && currentPosition >= 0 && currentPosition < list.size() ? list.get(currentPosition) : null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (itemHeight == 0 && getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            itemHeight = getChildAt(0).getHeight();
            post(this::fitToRows);
        }
        if (currentPosition == -1 && getChildCount() > 0) {
            select(selection);
        }
        refreshRows();
    }

    // Three rows high, with the skin's background.
    private void fitToRows() {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = itemHeight * WHEEL_SIZE;
            setLayoutParams(params);
        }
        if (skin == Skin.Common) {
            setBackground(new CommonDrawable(getWidth(), itemHeight * WHEEL_SIZE, style, WHEEL_SIZE, itemHeight));
        }
    }

    // Selects the item whose row is nearest the middle and aligns the rows.
    private void onScrollStopped() {
        final View first = getChildAt(0);
        if (first == null || itemHeight == 0) {
            return;
        }
        final int top = first.getTop();
        final boolean nextRow = -top > itemHeight / 2;
        select(getFirstVisiblePosition() + (nextRow ? 1 : 0));
        if (top != 0) {
            smoothScrollBy(nextRow ? itemHeight + top : top, SNAP_DURATION_MILLIS);
        }
    }

    private void select(int position) {
        if (list == null || position < 0 || position >= list.size() || position == currentPosition) {
            return;
        }
        currentPosition = position;
        refreshRows();
        if (onWheelItemSelectedListener != null) {
            onWheelItemSelectedListener.onItemSelected(position, list.get(position));
        }
    }

    private void refreshRows() {
        final int textColor = style.textColor != -1 ? style.textColor : DEFAULT_TEXT_COLOR;
        final int selectedTextColor = style.selectedTextColor != -1 ? style.selectedTextColor : textColor;
        for (int i = 0; i < getChildCount(); i++) {
            final View row = getChildAt(i);
            if (row instanceof TextView) {
                final int item = getFirstVisiblePosition() + i - WHEEL_SIZE / 2;
                ((TextView) row).setTextColor(item == currentPosition ? selectedTextColor : textColor);
            }
        }
    }

    public enum Skin {
        Common,
        None
    }

    public interface OnWheelItemSelectedListener<T> {

        void onItemSelected(int position, T t);
    }

    public static class WheelViewStyle {

        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
    }
}

// Stand-in for WheelView (com.wx.wheelview.adapter.ArrayWheelAdapter, by venshine; not served here):
// the rows of a WheelView, one text row per item (its toString()), plus blank rows before the first and
// after the last item so that every item can stand in the middle row of the wheel.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> extends BaseAdapter {

    private static final int ITEM_HEIGHT_DP = 45;
    private static final int TEXT_SIZE_SP = 16;

    private final Context context;
    private List<T> list = new ArrayList<>();
    private int wheelSize = 3;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public final ArrayWheelAdapter<T> setData(List<T> list) {
        this.list = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
        return this;
    }

    public final ArrayWheelAdapter<T> setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public final int getCount() {
        return list.isEmpty() ? 0 : list.size() + wheelSize - 1;
    }

    // The item shown in a row, or null for the blank rows.
    @Override
    public final T getItem(int position) {
        final int index = position - wheelSize / 2;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        final T item = getItem(position);
        textView.setText(item != null ? item.toString() : "");
        return textView;
    }
}

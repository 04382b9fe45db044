// Stand-in for WheelView (com.wx.wheelview.graphics.CommonDrawable; not served here): the background
// of a WheelView with Skin.Common: the background colour, the middle (selected) row between two divider
// lines, and shadows over the top and bottom rows drawn with SHADOWS_COLORS.
// SHADOWS_COLORS keeps the library's name and values; it is not final here so that a caller's
// reflective replacement (which Android's runtime allows on the library's static final field) works.
package com.wx.wheelview.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.wx.wheelview.widget.WheelView;

public class CommonDrawable extends Drawable {

    private static int[] SHADOWS_COLORS = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private static final int DEFAULT_BACKGROUND_COLOR = 0xFFF5F5F5;
    private static final int DIVIDER_COLOR = 0xFFDDDDDD;

    private final int width;
    private final int height;
    private final int wheelSize;
    private final int itemHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);

    public CommonDrawable(int width, int height, WheelView.WheelViewStyle style, int wheelSize, int itemHeight) {
        this.width = width;
        this.height = height;
        this.wheelSize = wheelSize;
        this.itemHeight = itemHeight;
        backgroundPaint.setColor(style.backgroundColor != -1 ? style.backgroundColor : DEFAULT_BACKGROUND_COLOR);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (itemHeight == 0) {
            return;
        }
        final int middle = wheelSize / 2;
        canvas.drawLine(0, itemHeight * middle, width, itemHeight * middle, dividerPaint);
        canvas.drawLine(0, itemHeight * (middle + 1), width, itemHeight * (middle + 1), dividerPaint);
        topShadow.setBounds(0, 0, width, itemHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, height - itemHeight, width, height);
        bottomShadow.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

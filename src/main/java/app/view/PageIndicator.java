/*
 * Draws a horizontal row of page dots, with a separate selection image layered over it in this
 * FrameLayout, and moves that image under a chosen dot. setPageCount builds the dots and creates
 * the container and selection view on first use. Attaching rebuilds them from the stored count,
 * and detaching drops them, so moveSelectionTo works only while attached and after a layout pass.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.wamo.app.R;

public class PageIndicator extends FrameLayout {

    /**
     * Kept across detach so that onAttachedToWindow can rebuild the same number of dots.
     */
    private int pageCount;

    private LinearLayout dotContainer;
    private ImageView selectionView;

    public PageIndicator(@NonNull Context context) {
        super(context);
        pageCount = 0;
    }

    public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pageCount = 0;
    }

    public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageCount = 0;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;

        Context context = getContext();
        if (context == null) {return;}

        // The container and selection view are created only once per attach, so later setPageCount
        // calls only replace the dots.
        if (dotContainer == null) {
            dotContainer = new LinearLayout(context);
            dotContainer.setLayoutParams(
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            dotContainer.setOrientation(LinearLayout.HORIZONTAL);
            addView(dotContainer);
        }
        dotContainer.removeAllViews();

        // Every dot after the first gets a 10 dp left margin; for 3 pages the margins are 0, 10 dp
        // and 10 dp. The params are read after addView, because the container assigns its default
        // params then. They are edited in place and take effect with the requestLayout below.
        int marginDp = (int) AppUtils.dpToPx(10.f, context);
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_page_indicator_dot);
            dotContainer.addView(imageView);
            if (i > 0) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) imageView.getLayoutParams();
                layoutParams.leftMargin = marginDp;
            }
        }

        if (selectionView == null) {
            selectionView = new ImageView(context);
            selectionView.setImageResource(R.drawable.icon_page_indicator_selection);
            addView(selectionView);
        }

        requestLayout();
    }

    /**
     * page must be from 0 to pageCount - 1, and layout must already have run, since getLeft is 0
     * before that. The dot's left edge is measured inside dotContainer and reused as a margin in
     * this FrameLayout; this lines up because the container sits at this view's left edge.
     */
    public final void moveSelectionTo(int page) {
        View target = dotContainer.getChildAt(page);
        int left = target.getLeft();

        MarginLayoutParams layoutParams = (MarginLayoutParams) selectionView.getLayoutParams();
        layoutParams.leftMargin = left;
        selectionView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor preview, five dots are shown whatever the stored count is.
        setPageCount(isInEditMode() ? 5 : pageCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Views are removed and references dropped so that the next attach builds fresh ones.
        removeAllViews();

        dotContainer = null;
        selectionView = null;
    }

}

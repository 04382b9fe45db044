// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.DiscreteScrollView, by yarolegovich;
// com.yarolegovich:discrete-scrollview is not served here): a horizontal RecyclerView that shows one item
// at the centre, snaps to items (one item per fling, or several with setSlideOnFling(true)), applies an
// item transformer to its children while they move, and reports its current (centred) item to
// OnItemChangedListeners with the item's ViewHolder.
// Built on androidx RecyclerView: a horizontal LinearLayoutManager, a PagerSnapHelper / LinearSnapHelper,
// and an item decoration that lets the first and the last item reach the centre.
// The current item changes with scrollToPosition / smoothScrollToPosition (at once) and after a user's
// scroll ends (the centred item). Listeners are called once the item's ViewHolder is laid out; after the
// first layout they are told the first current item, as in the library.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a horizontal RecyclerView with a stock LinearLayoutManager and a PagerSnapHelper or
 * LinearSnapHelper, where the library uses its own layout manager. A scroll listener flags user
 * drags and, when scrolling stops, makes the child nearest the centre the current item.
 * notifyCurrentItemChanged holds the listener call until that item's ViewHolder exists, so
 * onLayout and each idle state try it again. onLayout also re-measures the item width that the
 * edge offsets and the smooth-scroll timing rely on.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DiscreteScrollView extends RecyclerView {

    private static final int DEFAULT_TRANSITION_TIME_MILLIS = 150;

    private LinearLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int transitionTimeMillis = DEFAULT_TRANSITION_TIME_MILLIS;
    private int currentItem = NO_POSITION;
    private boolean notifyPending;
    private int pendingCenterPosition = NO_POSITION;
    private boolean userScrolling;
    private int itemWidth;

    public DiscreteScrollView(Context context) {
        super(context);
        init();
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The orientation is fixed to horizontal; the library's view can also be made vertical
        // through setOrientation, which this stub does not offer.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        addItemDecoration(new EdgeItemOffsets());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    if (userScrolling) {
                        userScrolling = false;
                        setCurrentItem(findCenterPosition());
                    }
                    notifyCurrentItemChanged();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformToChildren();
            }
        });
    }

    public void setSlideOnFling(boolean result) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = result ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformToChildren();
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> onItemChangedListener) {
        onItemChangedListeners.add(onItemChangedListener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pendingCenterPosition = position;
        setCurrentItem(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getChildCount() == 0 || getWidth() == 0) {
            scrollToPosition(position);
            return;
        }
        final LinearSmoothScroller scroller = new CenterSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
        setCurrentItem(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && getChildAt(0).getWidth() != itemWidth) {
            itemWidth = getChildAt(0).getWidth();
            post(this::invalidateItemDecorations);
        }
        if (pendingCenterPosition != NO_POSITION) {
            post(this::centerPendingPosition);
        }
        if (currentItem == NO_POSITION) {
            setCurrentItem(findCenterPosition());
        }
        applyItemTransformToChildren();
        notifyCurrentItemChanged();
    }

    private void centerPendingPosition() {
        final View view = layoutManager.findViewByPosition(pendingCenterPosition);
        if (view == null) {
            return;
        }
        pendingCenterPosition = NO_POSITION;
        final int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
        if (distance != null && distance[0] != 0) {
            scrollBy(distance[0], 0);
        }
    }

    private void setCurrentItem(int position) {
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        notifyPending = true;
        notifyCurrentItemChanged();
    }

    private void notifyCurrentItemChanged() {
        if (!notifyPending || currentItem == NO_POSITION) {
            return;
        }
        final ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        if (holder == null) {
            return;
        }
        notifyPending = false;
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    private int findCenterPosition() {
        final float center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        View closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            if (distance < closestDistance) {
                closest = child;
                closestDistance = distance;
            }
        }
        return closest == null ? NO_POSITION : getChildAdapterPosition(closest);
    }

    private void applyItemTransformToChildren() {
        if (itemTransformer == null) {
            return;
        }
        final float center = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            final float position = ((child.getLeft() + child.getRight()) / 2f - center) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    // Room before the first and after the last item, so that each can be scrolled to the centre.
    private final class EdgeItemOffsets extends ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            final int position = parent.getChildAdapterPosition(view);
            final int edge = Math.max(0, (parent.getWidth() - itemWidth) / 2);
            outRect.left = position == 0 ? edge : 0;
            outRect.right = position == state.getItemCount() - 1 ? edge : 0;
        }
    }

    // Scrolls an item to the centre, in transitionTimeMillis for each item width travelled.
    private final class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            if (itemWidth <= 0) {
                return super.calculateTimeForScrolling(dx);
            }
            return (int) Math.ceil(Math.abs(dx) * (float) transitionTimeMillis / itemWidth);
        }
    }
}

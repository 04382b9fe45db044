/*
 * Shows the selectable locations in a horizontal snapping carousel and reports the chosen one to a
 * LocationSelectionListener. The list comes from LocationDataProvider, filtered to locations
 * marked as shown in the selector, and is reloaded on each location update event while the view is
 * attached to a window. The selectionType field records why the next selection happens: a touch
 * marks it as a scroll, a click reports to the listener at once, and programmatic scrolls are
 * marked automatic. The item-changed listener is given this view, and onFinishInflate must run
 * before attaching, because it injects and binds the picker and adapter that attaching uses.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.model.Location;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapWidgetLocationCarousel extends FrameLayout {

    @Inject
    protected LocationDataProvider locationDataProvider;

    @BindView(R.id.picker)
    protected DiscreteScrollView picker;

    @Inject
    protected EventBus eventBus;

    private List<Location> locations;

    private Adapter adapter;

    LocationSelectionListener listener;

    public enum SelectionType {
        BY_USER_INPUT_SCROLL,
        BY_USER_INPUT_CLICK,
        BY_AUTO_SELECTION,
    }

    SelectionType selectionType;

    public MapWidgetLocationCarousel(@NonNull final Context context) {
        super(context);
    }

    public MapWidgetLocationCarousel(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWidgetLocationCarousel(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads visible locations.
     *
     * @param forceReload
     * @return
     */
    private List<Location> loadLocations(final boolean forceReload) {

        // A list that was already loaded is reused unless a reload is forced, so repeated calls
        // such as hasMultipleLocations do not refilter.
        if (locations != null && !forceReload) {
            return locations;
        }

        // Retrieve the list of locations.
        locations = locationDataProvider.getLocations();

        // Filter hidden locations.
        for (int i = 0; i < locations.size(); i++) {

            final Location location = locations.get(i);

            if (!location.isShownInLocationSelector()) {

                // Hidden entries are removed in place from the list returned by the provider.
                // Stepping i back keeps the element that shifted into slot i from being skipped:
                // with [hiddenA, hiddenB, C], removing hiddenA at i = 0 makes i = -1, so hiddenB
                // is checked next at 0.
                locations.remove(location);
                i--;
            }
        }

        return locations;
    }

    private void onItemClicked(int position, Location location) {

        // Send the selected location to the listener.
        selectionType = SelectionType.BY_USER_INPUT_CLICK;
        if (listener != null) {
            listener.onLocationSelected(location, selectionType);
        }

        // Switched to automatic before scrolling, so the selection produced by the following
        // scroll is tagged as automatic rather than as the click.
        selectionType = SelectionType.BY_AUTO_SELECTION;
        picker.smoothScrollToPosition(position);
    }

    /**
     * Marks the next selection as made by scrolling.
     */
    private boolean onPickerTouch(final View v, final MotionEvent e) {

        // Returning false leaves the touch to the picker, so scrolling and flinging still work;
        // only the tag changes.
        selectionType = SelectionType.BY_USER_INPUT_SCROLL;

        // Don't consume event.
        return false;
    }

    public final void setListener(final LocationSelectionListener listener) {

        this.listener = listener;
    }

    /**
     * Scrolls to the location closest to the given position.
     */
    public final void scrollToNearest(final LatLng loc) {

        final List<Location> locations = loadLocations(false);

        final int length = locations.size();

        // Stays null when the list is empty, so no scroll is requested.
        Integer index = null;

        int nearestDistance = Integer.MAX_VALUE;

        for (int i = 0; i < length; i++) {

            final int distance = AppUtils.distanceBetween(locations.get(i).getPosition(), loc);

            // A strict comparison keeps the first of equal distances: for distances 5, 3, 3 the
            // index ends at 1.
            if (distance < nearestDistance) {

                index = i;
                nearestDistance = distance;
            }
        }

        if (index != null) {

            selectionType = SelectionType.BY_AUTO_SELECTION;
            picker.smoothScrollToPosition(index);
        }
    }

    public final boolean hasMultipleLocations() {
        return loadLocations(false).size() > 1;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Loads the filtered list into the adapter before subscribing. The null event is not read
        // by the handler.
        onUpdateLocationData(null);

        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Unsubscribes before the view leaves the window, matching the registration in
        // onAttachedToWindow.
        eventBus.unregister(this);

        super.onDetachedFromWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Injection must come before the adapter is built because locationDataProvider is read
        // below. Binding fills picker before it is configured.
        AppModule.getAppComponent().inject(this);

        ButterKnife.bind(this);

        // Starts from the provider's unfiltered list; onAttachedToWindow replaces it with the
        // filtered one.
        adapter = new Adapter(locationDataProvider.getLocations(), this::onItemClicked);

        picker.setAdapter(adapter);
        picker.setSlideOnFling(true);
        picker.setItemTransitionTimeMillis(1000);
        picker.setItemTransformer(new CarouselTransformer(getContext()));
        picker.setOnTouchListener(this::onPickerTouch);
        picker.addOnItemChangedListener(new CarouselItemChangedListener(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocationData(final LocationDataProvider.EventLocationUpdate e) {
        // Always forces a reload so that each update refilters the provider's current data.
        adapter.setLocations(loadLocations(true));
    }

    public static final class Adapter extends RecyclerView.Adapter {

        private List<Location> locations;

        private LocationClickListener listener;

        public Adapter(final List<Location> locations, final LocationClickListener listener) {

            this.locations = locations;

            this.listener = listener;
        }

        private void onItemClick(final int position, final Location location, final View v) {

            if (listener != null) {

                listener.onClickItem(position, location);
            }
        }

        public final void setLocations(final List<Location> locations) {

            this.locations = locations;

            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return locations.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {

            final Holder holder_ = (Holder) holder;

            final Location location = locations.get(i);

            holder_.bindLocation(location);

            // The lambda captures the position and location at bind time; notifyDataSetChanged
            // rebinds, which refreshes them after the list is replaced.
            holder_.itemView.setOnClickListener(v -> onItemClick(i, location, v));
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.map_widget_location_carousel_item, parent, false));
        }

        @Override
        public final void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {

            final Holder holder_ = (Holder) holder;

            super.onViewRecycled(holder_);

            // Recycling detaches the click handler and cancels the image request, so a reused
            // holder does not show or report its previous location.
            holder_.recycle();
        }

        public static class Holder extends RecyclerView.ViewHolder {

            Location location;

            @SuppressWarnings("WeakerAccess")
            @BindView(R.id.icon)
            protected ImageView icon;

            @SuppressWarnings("WeakerAccess")
            @BindView(R.id.caption)
            protected TextView caption;

            public Holder(final View itemView) {

                super(itemView);

                ButterKnife.bind(this, itemView);
            }

            public final void recycle() {

                itemView.setOnClickListener(null);

                // Cancel any pending image load for this view.
                Glide.with(itemView.getContext()).clear(icon);
            }

            public final void bindLocation(final Location location) {

                this.location = location;

                caption.setText(location.getCity());

                Glide.with(itemView.getContext())
                        .load(location.getImageUrl())
                        .into(icon);
            }
        }
    }
}

package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.AppHelper;
import app.di.AppModule;

import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.wamo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds map marker icons by drawing layers onto one bitmap. Composed icons are cached by marker
 * label and downloaded layer bitmaps by URL. While an image is still downloading, getIcon returns
 * null; once every pending download finishes, EventResourcesLoaded is posted so callers can ask
 * again.
 */
public final class MapMarkerGraphicProvider {

    float density;

    @Inject
    protected Context context;

    @Inject
    protected EventBus eventBus;

    private Map<String, WeakMarkerEntry> graphics = new HashMap<>();

    private Map<String, Bitmap> bitmaps = new HashMap<>();

    private List<String> pendingUrls = new ArrayList<>();

    public MapMarkerGraphicProvider() {

        // Must run first: density on the next line reads the injected context.
        AppModule.getAppComponent().inject(this);

        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * A bitmap layer and where it is anchored on the composed graphic.
     */
    private static final class LayerDrawable {

        enum Anchor {
            BOTTOM_CENTER,
            TOP_RIGHT,
        }

        final Bitmap bitmap;

        final Anchor anchor;

        public LayerDrawable(final Bitmap bitmap, final Anchor anchor) {

            this.bitmap = bitmap;
            this.anchor = anchor;
        }
    }

    /**
     * Removes unused marker graphics from the cache.
     */
    public final void prune() {

        // Create a temporary container for "in-use" graphics.
        Map<String, WeakMarkerEntry> active = new HashMap<>();

        // Loop through the graphics.
        for (Map.Entry<String, WeakMarkerEntry> entry : graphics.entrySet()) {

            // Add graphics that are still "in-use" to the new container.
            if (entry.getValue().getValue() != null) {
                // Only entries whose getValue() returns null are dropped. The bitmaps cache is
                // never pruned here.
                active.put(entry.getKey(), entry.getValue());
            }
        }

        // Replace the old map with the fresh one.
        graphics = active;
    }

    /**
     * Returns null while any image layer is still downloading. A null label gets a fresh 1x1
     * transparent bitmap that is never cached.
     */
    @Nullable
    public final BitmapDescriptor getIcon(final MapMarker marker) {

        // Retrieve the key. If null, return a fully transparent image.
        final String key = marker.getLabel();
        if (key == null) {
            final Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(image);
        }

        // Attempt to return the graphic from the cache.
        final BitmapDescriptor cached;

        // Get the marker entry, if applicable.
        final WeakMarkerEntry entry = graphics.get(key);

        // Retrieve marker from the marker entry, if applicable.
        cached = entry != null ? entry.getValue() : null;

        // If a non-null value has been found, return the marker graphic.
        if (cached != null) {
            // The cache key is the label alone, so two markers with the same label share whichever
            // graphic was built first, even if their layers differ.
            return cached;
        }

        // Get the marker graphic builder.
        final MarkerGraphicBuilder builder = marker.createGraphicBuilder();

        // Attempt to build the new marker graphic.
        final BitmapDescriptor graphic = buildMarkerGraphic(builder);
        // Failed builds are not cached, so the next call re-checks the bitmap cache and retries.
        if (graphic == null) {
            return null;
        }

        // Add the marker graphic to the map.
        putGraphic(graphic, builder, key);

        return graphic;
    }

    private synchronized void putGraphic(final BitmapDescriptor graphic, final MarkerGraphicBuilder builder, final String key) {

        // Create the new entry.
        final WeakMarkerEntry entry = new WeakMarkerEntry(key, builder, graphic);

        // Cache the entry.
        graphics.put(key, entry);
    }

    private synchronized BitmapDescriptor buildMarkerGraphic(final MarkerGraphicBuilder builder) {

        // Create the drawables list.
        final List<LayerDrawable> drawables = new ArrayList<>();

        // Initialize width and height variables.
        int width = 0;
        int height = 0;

        // Determine whether the marker graphic can be built, or load image if needed.
        boolean canBuildImage = !builder.layers.isEmpty();

        // Loop through the layers.
        for (final MarkerGraphicBuilder.Layer layer : builder.layers) {

            // Initialize new local variables.
            final Bitmap bitmap;
            final LayerDrawable drawable;

            if (layer.type == MarkerGraphicBuilder.Layer.Type.ANCHORED_IMAGE) {

                // Retrieve the image, if applicable.
                bitmap = bitmaps.get(layer.url);

                // If the image is not cached yet, request it.
                if (bitmap == null) {

                    // An empty URL drops the layer without blocking the build.
                    if (AppHelper.isNullOrEmpty(layer.url)) {

                        Timber.d("Skipping load bitmap; url is null.");
                        continue;
                    }

                    loadImage(layer.url);

                    // The loop keeps going so every missing image is requested in this one pass,
                    // not one per call.
                    canBuildImage = false;

                    continue;
                }

                // Update the width and height variables.
                width = Math.max(width, bitmap.getWidth());
                height = Math.max(height, bitmap.getHeight());

                // Create the image drawable.
                drawable = new LayerDrawable(bitmap, LayerDrawable.Anchor.BOTTOM_CENTER);
            }
            else if (layer.type == MarkerGraphicBuilder.Layer.Type.COUNTER_BADGE) {

                // Get the count for the counter badge.
                final int count = layer.count;

                // Grab the template for the badge.
                @SuppressLint("InflateParams") final TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.map_marker_badge, null);

                // The badge is at least as wide as it is tall. A measured 20x24 becomes 24x24,
                // while "100" at 40x24 stays 40x24.
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                // Inject the count into the view.
                view.setText(String.valueOf(count));
                view.setTextColor(ContextCompat.getColor(context, R.color.map_marker_badge_font));

                // Tint the badge background.
                Drawable d = view.getBackground();
                if (d != null) {
                    d.setColorFilter(ContextCompat.getColor(context, R.color.map_marker_badge_background), PorterDuff.Mode.SRC_ATOP);
                }

                // Measure the view.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Get view height.
                final int h = view.getMeasuredHeight();

                // Get view width.
                final int w = Math.max(view.getMeasuredWidth(), h);

                // Create a new bitmap.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                final Canvas cvs = new Canvas(bitmap);

                // Layout / measure / draw.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                // Layout must come before draw, or the view has no bounds and draws nothing.
                view.layout(0, 0, w, h);
                view.draw(cvs);

                // Update the width and height variables.
                width = Math.max(width, bitmap.getWidth());
                height = Math.max(height, bitmap.getHeight());

                // Create the image drawable.
                drawable = new LayerDrawable(bitmap, LayerDrawable.Anchor.TOP_RIGHT);
            }
            else if (layer.type == MarkerGraphicBuilder.Layer.Type.MAP_ANNOTATION) {

                // Get the city name.
                final String city = layer.text;

                // Grab the template for the marker.
                @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.map_marker_city, null);

                // Inject the city name into the view.
                final TextView label = view.findViewById(R.id.caption);
                label.setText(city);
                label.setTextColor(ContextCompat.getColor(context, R.color.map_marker_badge_font));

                // Tint the label background.
                Drawable d = label.getBackground();
                if (d != null) {
                    d.setColorFilter(ContextCompat.getColor(context, R.color.map_marker_badge_background), PorterDuff.Mode.SRC_ATOP);
                }

                // Measure the view.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Get view width and height.
                final int w = view.getMeasuredWidth();
                final int h = view.getMeasuredHeight();

                // Create a new bitmap.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                final Canvas cvs = new Canvas(bitmap);

                // Layout and draw.
                view.layout(0, 0, w, h);
                view.draw(cvs);

                // Update the width and height variables.
                width = Math.max(width, bitmap.getWidth());
                height = Math.max(height, bitmap.getHeight());

                // Create the image drawable.
                drawable = new LayerDrawable(bitmap, LayerDrawable.Anchor.BOTTOM_CENTER);
            }
            else {

                continue;
            }

            // Add the new image to the drawable.
            drawables.add(drawable);
        }

        // Check if the builder contains incomplete asset requests; return null.
        if (!canBuildImage) {
            Timber.d("Aborting marker graphic creation; incomplete assets.");
            return null;
        }

        // Compose the layers using the marker width and height.
        final Bitmap composedBitmap = composeLayers(drawables, width, height);

        // Return the new image as a marker graphic.
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(composedBitmap);
    }

    /*
     * Draws the layers onto a single bitmap of the given size, positioned by their anchors.
     */
    private static Bitmap composeLayers(final List<LayerDrawable> layers, final int width, final int height) {

        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas cvs = new Canvas(result);

        // Layers draw in builder order, so later layers sit on top.
        for (int i = 0; i < layers.size(); i++) {

            final Bitmap bitmap = layers.get(i).bitmap;

            float x = 0;
            float y;

            switch (layers.get(i).anchor) {
                case TOP_RIGHT:
                    // With width 60 and a 24-wide badge, x is 36 and the badge hugs the top-right
                    // corner.
                    x = width - bitmap.getWidth();
                    y = 0;
                    break;
                case BOTTOM_CENTER:
                    // With a 60x80 canvas and a 40x70 image, x is 10 and y is 10: centred
                    // horizontally, resting on the bottom edge.
                    x = (width - bitmap.getWidth()) * 0.5f;
                    y = height - bitmap.getHeight();
                    break;
                default:
                    y = 0;
                    break;
            }

            cvs.drawBitmap(bitmap, x, y, null);
        }

        return result;
    }

    /**
     * Entries are never removed. Once a URL is here, its layer builds without downloading again.
     */
    final synchronized void putBitmap(final String key, final Bitmap bitmap) {

        // Cache the bitmap.
        bitmaps.put(key, bitmap);
    }

    /**
     * @param key Key.
     */
    final synchronized void onLoadFinished(final String key) {

        // Remove the URL from the list of pending URLs.
        pendingUrls.remove(key);

        // Once all images have been loaded, notify subscribers.
        if (pendingUrls.size() == 0) {
            eventBus.post(new EventResourcesLoaded());
        }
    }

    private synchronized void loadImage(final String key) {

        // If the URL has already been collated for loading, stop here.
        if (pendingUrls.contains(key)) {
            return;
        }

        // Add the URL to the pending URLs for loading state.
        pendingUrls.add(key);

        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(key)
                .dontAnimate();

        // Attach the load listener.
        builder = builder.listener(new ImageLoadListener(this));

        // Build up Glide loader stack.
        final RequestBuilder<Bitmap> loader = builder
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH);

        // Begin image download.
        loader.into(new MarkerImageTarget(this, key));
    }

    /**
     * Collects layers for one marker. The order they are added is the order they are drawn.
     */
    public static final class MarkerGraphicBuilder {

        private static final class Layer {

            enum Type {
                ANCHORED_IMAGE,
                COUNTER_BADGE,
                MAP_ANNOTATION,
            }

            Type type;
            String text;
            String url;
            int count;
        }

        List<MarkerGraphicBuilder.Layer> layers = new ArrayList<>();

        /**
         * Any int is shown as String.valueOf gives it, so negatives show a minus sign.
         */
        final void addCounterBadge(final int count) {

            final Layer layer = new Layer();

            layer.type = Layer.Type.COUNTER_BADGE;
            layer.count = count;

            layers.add(layer);
        }

        final void addAnchoredImage(final String url) {

            // Rejected here, so an empty URL never reaches the pending download list.
            if (AppHelper.isNullOrEmpty(url)) {
                Timber.w("Unable to add Layer; image url is null or empty!");
                return;
            }

            final Layer layer = new Layer();

            layer.url = url;
            layer.type = Layer.Type.ANCHORED_IMAGE;

            layers.add(layer);
        }

        final void addMapAnnotation(final String text) {

            final Layer layer = new Layer();

            layer.type = Layer.Type.MAP_ANNOTATION;
            layer.text = text;

            layers.add(layer);
        }
    }
}

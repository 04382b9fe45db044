package app.map;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import timber.log.Timber;

/**
 * Load listener of the marker images; logs why an image failed and lets the
 * MarkerImageTarget hand the result to the provider.
 */
final class ImageLoadListener implements RequestListener<Bitmap> {
    private MapMarkerGraphicProvider provider;

    ImageLoadListener(MapMarkerGraphicProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
        Timber.w(e, "Loading marker image failed: %s", model);
        return false;
    }

    @Override
    public final boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}

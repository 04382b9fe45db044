/*
 * Receives one marker image from Glide and reports back to the graphic provider under the image's
 * URL. A loaded bitmap is stored first. Success and failure both end with onLoadFinished, so the
 * provider is told the load has ended either way.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

final class MarkerImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    private MapMarkerGraphicProvider provider;
    private String imageUrl;

    MarkerImageTarget(MapMarkerGraphicProvider provider, String imageUrl) {
        this.provider = provider;
        this.imageUrl = imageUrl;
    }

    // image could not be loaded
    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed load stores no bitmap; it is only logged and reported as finished.
        Timber.w("Unable to load marker image at: %s", this.imageUrl);
        this.provider.onLoadFinished(this.imageUrl);
    }

    // image is loaded
    @Override
    public final void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        // The bitmap is stored before the finish notice, so the provider already holds it when
        // told the load ended.
        this.provider.putBitmap(this.imageUrl, resource);
        this.provider.onLoadFinished(this.imageUrl);
    }
}

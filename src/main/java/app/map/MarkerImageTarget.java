package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.log.Logger;

final class MarkerImageTarget extends android.support.v4.media.f {
    private MapMarkerGraphicProvider provider;
    private String imageUrl;

    MarkerImageTarget(MapMarkerGraphicProvider provider, String imageUrl) {
        this.provider = provider;
        this.imageUrl = imageUrl;
    }

    // image could not be loaded
    @Override
    public final void a(@Nullable Drawable errorDrawable) {
        Logger.warn("Unable to load marker image at: %s", this.imageUrl);
        this.provider.onLoadFinished(this.imageUrl);
    }

    // image is loaded
    @Override
    public final void a(@NonNull Object resource, @Nullable com.bumptech.glide.request.b.c transition) {
        Bitmap bitmap = (Bitmap) resource;
        this.provider.putBitmap(this.imageUrl, bitmap);
        this.provider.onLoadFinished(this.imageUrl);
    }
}

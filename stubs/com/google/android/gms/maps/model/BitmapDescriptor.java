// Stand-in for the Google Maps SDK class BitmapDescriptor (play-services-maps is not available); it keeps the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Not in the SDK: the image of the descriptor, for tests.
    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for the Google Maps SDK class MapView (play-services-maps is not available): a plain FrameLayout holding one
// GoogleMap; there is no renderer, so the lifecycle calls have nothing to start or stop except the map's pending callbacks.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void getMapAsync(OnMapReadyCallback callback) {
        // Like the SDK, the map is handed over later, on the main looper.
        map.post(() -> callback.onMapReady(map), 0);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Nothing to restore: the stand-in saves no state.
    }

    public final void onResume() {
        // Nothing to render.
    }

    public final void onPause() {
        // Nothing to render.
    }

    public final void onDestroy() {
        map.destroy();
    }

    public final void onLowMemory() {
        // No tiles to free.
    }
}

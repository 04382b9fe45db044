/*
 * Keeps a key and a graphic builder strongly but the BitmapDescriptor only through a
 * WeakReference, so this entry never keeps the descriptor from being garbage collected.
 */
package app.map;

import app.map.MapMarkerGraphicProvider.MarkerGraphicBuilder;

import java.lang.ref.WeakReference;

final class WeakMarkerEntry {
    private final String key;
    private final MarkerGraphicBuilder builder;
    final WeakReference<com.google.android.gms.maps.model.BitmapDescriptor> markerRef;

    public WeakMarkerEntry(String key, MarkerGraphicBuilder builder, com.google.android.gms.maps.model.BitmapDescriptor marker) {
        this.key = key;
        this.builder = builder;
        this.markerRef = new WeakReference<>(marker);
    }

    // the cached graphic, or null once no marker uses it any more
    final com.google.android.gms.maps.model.BitmapDescriptor getValue() {
        return markerRef.get();
    }
}

package app.map;

import app.map.MapMarkerGraphicProvider.MarkerGraphicBuilder;

import java.lang.ref.WeakReference;

final class WeakMarkerEntry {
    private final String key;
    private final MarkerGraphicBuilder builder;
    final WeakReference<com.google.android.gms.maps.model.a_2> markerRef;

    public WeakMarkerEntry(String key, MarkerGraphicBuilder builder, com.google.android.gms.maps.model.a_2 marker) {
        this.key = key;
        this.builder = builder;
        this.markerRef = new WeakReference<>(marker);
    }
}

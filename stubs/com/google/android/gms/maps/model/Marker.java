// Stand-in for the Google Maps SDK class Marker (play-services-maps is not available); it keeps its state for the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float alpha;
    private final boolean draggable;

    // Not in the SDK (whose markers come from the map's renderer): made by GoogleMap.addMarker, which passes its list of markers.
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.alpha = options.getAlpha();
        this.draggable = options.isDraggable();
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
            owner = null;
        }
    }

    public void setPosition(LatLng latlng) {
        this.position = latlng;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    // Not in the SDK: the current graphic of the marker, for tests.
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isDraggable() {
        return draggable;
    }
}

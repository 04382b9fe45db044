// Stand-in for the Google Maps SDK class Polyline (play-services-maps is not available); it keeps its line for the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private Collection<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    // Not in the SDK (whose polylines come from the map's renderer): made by GoogleMap.addPolyline, which passes its list of polylines.
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
            owner = null;
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}

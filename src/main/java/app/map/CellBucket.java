/*
 * Collects the markers that fall into one grid cell and turns them into the single marker drawn
 * for it. An empty bucket gives null, one marker gives that same instance back, and two or more
 * are wrapped in a new ClusterMarker over the shared list.
 */
package app.map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public final class CellBucket {
    private GridCell cell;
    private ArrayList<MapMarker> markers;
    public boolean pending;

    public CellBucket(GridCell cell) {
        this.markers = new ArrayList<>();
        this.cell = cell;
    }

    @Nullable
    public final MapMarker buildMarker(GoogleMap googleMap) {
        int count = this.markers.size();
        if (count == 0) {
            return null;
        }

        MapMarker marker = null;

        // A lone marker is returned as itself rather than wrapped in a one-element cluster, so its
        // identity and any state it holds carry through unchanged.
        if (count == 1) {
            marker = this.markers.get(0);
        } else if (this.markers != null && this.markers.size() != 0) {
            marker = new ClusterMarker(this.markers);
        } else {
            marker = null;
        }

        if (marker == null) {
            return null;
        }

        // clearPosition runs on whichever marker is returned, including a reused single marker,
        // not only on new clusters.
        marker.clearPosition();
        return marker;
    }

    public final void addMarker(MapMarker marker) {
        this.markers.add(marker);
    }

    public final boolean isEmpty() {
        return this.markers.size() == 0;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty bucket, so callers check isEmpty first.
     */
    public final MapMarker firstMarker() throws IndexOutOfBoundsException {
        return this.markers.get(0);
    }
}

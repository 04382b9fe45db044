/*
 * Groups map markers into screen-space grid cells and returns one marker per occupied cell. The
 * constructor injects a Context and reads from resources a cell width and height, scaled by
 * display density, plus a threshold. clusterMarkers builds a fresh SparseArray of CellBucket on
 * each call, places every marker through assignToCell, then asks each bucket to build its output
 * marker. assignToCell walks cells outward in a spiral from the marker's own cell and puts the
 * marker in the first empty cell or the first cell whose first marker matches it both ways. The
 * grid origin comes from the first marker ever placed and is kept across later calls.
 */
package app.map;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import app.di.AppModule;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.wamo.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class GridMarkerClusterer extends MarkerClusterer {
    @Inject protected Context context;
    final int cellWidth;
    final int cellHeight;
    private Point gridOrigin;
    private float overstepThreshold;
    private SparseArray<CellBucket> cells;

    public GridMarkerClusterer() {
        AppModule.getAppComponent().inject(this);
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Resource values are density-independent units; for example 40 at density 2.0 gives 80
        // pixels, and the cast truncates any fraction.
        this.cellWidth = (int) (this.context.getResources().getInteger(R.integer.config_map_marker_cell_width) * metrics.density);
        this.cellHeight = (int) (this.context.getResources().getInteger(R.integer.config_map_marker_cell_height) * metrics.density);
        // The threshold is stored as a string resource and parsed here, so a malformed value
        // throws NumberFormatException during construction.
        this.overstepThreshold = Float.valueOf(this.context.getResources().getString(R.string.config_map_marker_overstep_threshold));
    }

    @Override
    protected final List<MapMarker> clusterMarkers(List<MapMarker> markers, GoogleMap googleMap) {
        this.cells = new SparseArray<>();

        for (MapMarker marker : markers) {
            assignToCell(marker, googleMap, this.cells);
        }

        List<MapMarker> unified = new ArrayList<>(this.cells.size());
        for (int i = 0; i < cells.size(); ++i) {
            int key = cells.keyAt(i);
            CellBucket cell = cells.get(key);
            MapMarker marker = cell.buildMarker(googleMap);
            // Buckets exist for every cell the spiral visited, so some may produce no marker, and
            // those are left out.
            if (marker != null) {
                unified.add(marker);
            }
        }

        return unified;
    }

    private void assignToCell(MapMarker marker, GoogleMap map, SparseArray<CellBucket> bucketPool) {
        LatLng position = marker.getPosition();

        // Fixing the origin once keeps every later marker, in this and later calls, on the same
        // cell alignment.
        if (this.gridOrigin == null) {
            this.gridOrigin = map.getProjection().toScreenLocation(position);
        }

        GridCell centerCell = new GridCell(this, map, position, this.gridOrigin);
        SpiralCellIterator cellIterator = new SpiralCellIterator(centerCell);

        // At most 256 cells are tried; a marker that fits none of them is put in no bucket and is
        // missing from the result.
        for (int i = 0, max = 256; i < max; ++i) {
            GridCell cell = cellIterator.nextCell();
            // Offsets make the key unique for x in -50..949 and y of -50 or more; for example cell
            // (2, -3) gives 52 + 1000 * 47 = 47052.
            int hash = (cell.x + 50) + 1000 * (cell.y + 50);

            CellBucket bucket = bucketPool.get(hash);
            if (bucket == null) {
                bucket = new CellBucket(cell);
                bucketPool.put(hash, bucket);
            }

            boolean shouldMerge = true;

            // an empty cell always takes the marker
            if (bucket.isEmpty()) {
                shouldMerge = true;
            }

            // no merging into occupied cells beyond zoom level 20
            else if (map.getCameraPosition().zoom > 20.0F) {
                shouldMerge = false;
            }

            // check if markers merge (check both ways for not allowing correct but forbidding other)
            else {
                MapMarker other = bucket.firstMarker();
                if (!marker.matches(other) || !other.matches(marker)) {
                    shouldMerge = false;
                }
            }

            if (shouldMerge) {
                bucket.addMarker(marker);

                bucket.pending = false;
                break;
            }
        }
    }
}

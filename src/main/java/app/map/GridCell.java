/*
 * Locates a cell in a staggered grid laid over the screen in pixels, where odd rows are shifted by
 * half a cell. A map position is projected to the screen, measured from the grid origin and
 * divided by the cell size. Neighbors are computed from x and y with the same stagger taken into
 * account.
 */
package app.map;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class GridCell {
    private GridMarkerClusterer grid;
    public int x;
    public int y;

    private GridCell(GridMarkerClusterer grid, int x, int y) {
        this.y = 0;
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

    public GridCell(GridMarkerClusterer grid, GoogleMap map, LatLng position, Point gridOrigin) {
        this.y = 0;
        this.grid = grid;
        Point p = map.getProjection().toScreenLocation(position);
        Point off = new Point();
        off.x = p.x - gridOrigin.x;
        off.y = p.y - gridOrigin.y;
        // floorDiv keeps negative offsets in the right cell: an offset of -1 with a height of 100
        // gives row -1, not 0.
        this.y = Math.floorDiv(off.y, grid.cellHeight);
        // On odd rows, half a width is added before dividing. With a width of 100, an x offset of
        // 40 becomes 90 (column 0), and 60 becomes 110 (column 1).
        if (isOddRow(this.y)) {
            off.x += (int) (grid.cellWidth * (1.0F / 2.0F));
        }
        this.x = Math.floorDiv(off.x, grid.cellWidth);
    }

    private static boolean isOddRow(int y) {
        // Negative odd rows count as odd too, since -1 & 1 is 1 in two's complement.
        return (y & 1) > 0;
    }

    public final GridCell getNeighbor(int offX, int offY) {
        int offXMod;
        // Only steps over an odd number of rows get a correction. From row 2, getNeighbor(0, 1)
        // gives (x+1, 3); from row 3 it gives (x-1, 4).
        if (offY == 0 || !isOddRow(offY)) {
            offXMod = offX;
        } else {
            int correction = 1;
            if (isOddRow(this.y)) {
                correction = -1;
            }
            offXMod = offX + correction;
        }
        return new GridCell(this.grid, this.x + offXMod, this.y + offY);
    }
}

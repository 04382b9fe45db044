/*
 * Yields grid cells one per call in a widening ring walk: first the start cell, then one step of
 * (0,-1), then rings of six sides, each side taking ringRadius steps. After every sixth side the
 * radius grows by one.
 */
package app.map;

public final class SpiralCellIterator {
    private GridCell current;
    private int ringRadius = 1;
    private int sideIndex = 0;
    private int stepCount = 0;
    private int stepInSide = 1;

    public SpiralCellIterator(GridCell current) {
        this.current = current;
    }

    public final GridCell nextCell() {
        if (this.stepCount != 0) {
            int[][] dirs = new int[][]{{-1, 1}, {1, 1}, {1, 0}, {0, -1}, {0, -1}, {0, -1}, {-1, 0}, {-1, -1}};
            // The second call only moves off the start cell and leaves the side and ring counters
            // untouched.
            if (this.stepCount == 1) {
                this.current = this.current.getNeighbor(dirs[5][0], dirs[5][1]);
            } else {
                int dir = this.sideIndex;
                // On the sixth side, every step but the last uses (-1,0) and the last uses
                // (-1,-1); with radius 1 that side is a single (-1,-1) step.
                if (dir == 5) {
                    if (this.stepInSide < this.ringRadius) {
                        dir = 6;
                    } else {
                        dir = 7;
                    }
                }

                this.current = this.current.getNeighbor(dirs[dir][0], dirs[dir][1]);
                ++this.stepInSide;
                if (this.stepInSide > this.ringRadius) {
                    this.stepInSide = 1;
                    ++this.sideIndex;
                }

                if (this.sideIndex >= 6) {
                    this.sideIndex = 0;
                    ++this.ringRadius;
                }
            }
        }

        ++this.stepCount;
        return this.current;
    }
}

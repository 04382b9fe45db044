/*
 * Holds a polygon and its territory together in two final, package-visible fields.
 */
package app.map;

import app.model.Polygon;
import app.model.Territory;

final class PolygonTerritoryPair {

    final Polygon polygon;
    final Territory territory;

    public PolygonTerritoryPair(Polygon polygon, Territory territory) {
        this.polygon = polygon;
        this.territory = territory;
    }
}

/*
 * Implementers append their current markers to the list passed in, which the caller then clusters.
 */
package app.map;

import java.util.List;

public interface MarkerListProvider {
    void addMarkers(List<MapMarker> markers);
}

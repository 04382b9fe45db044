/*
 * Holds a list of route points, kept as the given reference, for package-level readers.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class RoutePathEvent {
    final List<LatLng> points;

    RoutePathEvent(List<LatLng> points) {
        this.points = points;
    }
}

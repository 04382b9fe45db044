// Stand-in for the Google Maps SDK class CameraUpdate (play-services-maps is not available).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    // The camera this update leads to, from the current camera and the map's size and padding (left, top, right, bottom).
    CameraPosition apply(CameraPosition current, int width, int height, int[] mapPadding) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        // Greatest zoom at which the bounds fit into the padded view, centred on it, with bearing and tilt 0.
        double availableWidth = width - mapPadding[0] - mapPadding[2] - 2 * padding;
        double availableHeight = height - mapPadding[1] - mapPadding[3] - 2 * padding;
        if (availableWidth <= 0 || availableHeight <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (longitudeSpan < 0) {
            longitudeSpan += 360.0;
        }
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        double boundsWidth = longitudeSpan / 360.0 * Projection.TILE_SIZE;
        double boundsHeight = (south - north) * Projection.TILE_SIZE;
        double fit = Math.min(availableWidth / boundsWidth, availableHeight / boundsHeight);
        double fitZoom = Math.log(fit) / Math.log(2);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), bounds.getCenter().longitude);
        return new CameraPosition(center, (float) Math.min(fitZoom, GoogleMap.MAX_ZOOM), 0, 0);
    }
}

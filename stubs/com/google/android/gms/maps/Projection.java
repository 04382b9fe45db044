// Stand-in for the Google Maps SDK class Projection (play-services-maps is not available): Web-Mercator maths
// (256 px tiles * 2^zoom) on a snapshot of the camera (target, zoom, bearing; tilt is not drawn) and the map's size and padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double centerX;
    private final double centerY;
    private final double cos;
    private final double sin;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    // padding: left, top, right, bottom; the camera target is drawn at the centre of the padded area.
    Projection(CameraPosition camera, int width, int height, int[] padding) {
        this.worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        this.targetX = mercatorX(camera.target.longitude) * worldSize;
        this.targetY = mercatorY(camera.target.latitude) * worldSize;
        this.left = padding[0];
        this.top = padding[1];
        this.right = width - padding[2];
        this.bottom = height - padding[3];
        this.centerX = (left + right) / 2.0;
        this.centerY = (top + bottom) / 2.0;
        this.cos = Math.cos(Math.toRadians(camera.bearing));
        this.sin = Math.sin(Math.toRadians(camera.bearing));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) * worldSize - targetX;
        dx -= worldSize * Math.floor(dx / worldSize + 0.5); // the copy of the world nearest to the target
        double dy = mercatorY(location.latitude) * worldSize - targetY;
        // The map is turned by the bearing, so that the bearing points up.
        return new Point((int) Math.round(centerX + dx * cos + dy * sin), (int) Math.round(centerY - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(worldY(point.x, point.y) / worldSize), worldX(point.x, point.y) / worldSize * 360.0 - 180.0);
    }

    // The padded area of the view; near is its bottom edge, far its top edge.
    public VisibleRegion getVisibleRegion() {
        int[][] corners = {{left, bottom}, {right, bottom}, {left, top}, {right, top}};
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (int[] corner : corners) {
            double x = worldX(corner[0], corner[1]);
            double y = worldY(corner[0], corner[1]);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        double west = minX / worldSize * 360.0 - 180.0;
        double east = maxX / worldSize * 360.0 - 180.0;
        if (maxX - minX >= worldSize) {
            // The whole world is in view.
            west = -180.0;
            east = Math.nextDown(180.0);
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(latitude(maxY / worldSize), west),
                new LatLng(latitude(minY / worldSize), east));
        return new VisibleRegion(fromScreenLocation(new Point(left, bottom)), fromScreenLocation(new Point(right, bottom)),
                fromScreenLocation(new Point(left, top)), fromScreenLocation(new Point(right, top)), bounds);
    }

    private double worldX(double screenX, double screenY) {
        return targetX + (screenX - centerX) * cos - (screenY - centerY) * sin;
    }

    private double worldY(double screenX, double screenY) {
        return targetY + (screenX - centerX) * sin + (screenY - centerY) * cos;
    }

    // Web Mercator: the world as a unit square, x growing east from 180 W, y growing south from about 85 N.
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}

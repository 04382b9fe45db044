// Stand-in for the Google Maps SDK class GoogleMap (play-services-maps is not available): it draws nothing, but keeps
// the camera and what is added, and calls the listeners on the main looper as the real map does after a camera change.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    // Size used for the projection while the map view has not been laid out.
    static final int FALLBACK_WIDTH = 1080;
    static final int FALLBACK_HEIGHT = 1920;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private boolean destroyed;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolygonClickListener onPolygonClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final Projection getProjection() {
        return new Projection(cameraPosition, width(), height(), padding);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition position = resolve(update);
        cancelAnimation();
        cameraPosition = position;
        post(this::cameraChanged, 0);
    }

    // The camera jumps to its end position once the duration is over (no frames in between).
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The stub takes any duration, and zero or negative ones run at the next turn of the main
        // looper, whereas the SDK throws IllegalArgumentException unless durationMs is strictly
        // positive.
        CameraPosition position = resolve(update);
        cancelAnimation();
        animationCallback = callback;
        animation = () -> {
            CancelableCallback finished = animationCallback;
            animation = null;
            animationCallback = null;
            cameraPosition = position;
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (finished != null) {
                finished.onFinish();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        };
        post(animation, durationMs);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        // The stub only stores the flag, with no permission check and no location layer, whereas
        // the SDK throws SecurityException when no location permission has been granted.
        this.myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        this.onPolygonClickListener = listener;
    }

    /* Not in the SDK: what is on the map, and the user's taps, for tests. */

    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public final List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    // Returns whether the listener consumed the click (the SDK's default camera move and info window are not done).
    public final boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public final void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    // Only clickable polygons report clicks, as in the SDK.
    public final void performPolygonClick(Polygon polygon) {
        if (polygon.isClickable() && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }

    /* internals */

    // Called by MapView.onDestroy: no listener is called any more.
    final void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    final void post(Runnable action, long delayMs) {
        if (!destroyed) {
            handler.postDelayed(action, delayMs);
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        CameraPosition position = update.apply(cameraPosition, width(), height(), padding);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private void cancelAnimation() {
        if (animation != null) {
            CancelableCallback cancelled = animationCallback;
            handler.removeCallbacks(animation);
            animation = null;
            animationCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private void cameraChanged() {
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : FALLBACK_WIDTH;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : FALLBACK_HEIGHT;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }
}

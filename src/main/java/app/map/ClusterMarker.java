/*
 * Represents several markers merged into one map marker. Its id, label, graphic and position are
 * all derived on demand from the wrapped list, which is kept by reference and not copied. A click
 * fits the camera to every member and posts that camera update on the event bus instead of moving
 * the map itself. The constructor injects dependencies from the app component, so that component
 * must exist before a cluster is built.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.AppHelper;
import app.di.AppModule;
import app.map.MapMarkerGraphicProvider.MarkerGraphicBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.wamo.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public final class ClusterMarker extends MapMarker {
    private final List<MapMarker> markers;
    @Inject protected Context context;
    @Inject protected EventBus eventBus;
    @Inject protected AppHelper activityTracker;

    public ClusterMarker(List<MapMarker> markers) {
        AppModule.getAppComponent().inject(this);
        this.markers = markers;
    }

    @Override
    public final String getId() {
        // Example: members with ids a and b give cluster_a_b.
        List<String> ids = new ArrayList<>(this.markers.size());
        for (MapMarker marker : this.markers) {
            ids.add(marker.getId());
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cluster");

        for (int i = 0; i < Math.min(ids.size(), 16); ++i) {
            stringBuilder.append("_").append(ids.get(i));
        }

        // With more than 16 members, only the first 16 ids are spelled out and the hash of the
        // full id list is appended, so longer lists that share their first 16 ids usually still
        // get different ids.
        if (ids.size() > 16) {
            stringBuilder.append("_hash_").append(ids.hashCode());
        }

        return stringBuilder.toString();
    }

    @Override
    public final String getLabel() {
        Set<String> types = new HashSet<>();
        for (MapMarker marker : this.markers) {
            // Each label is cut at its first _fuel and the set drops duplicates. For labels
            // car_fuel_50, car_fuel_80 and bike, the types are car and bike.
            types.add(marker.getLabel().split("_fuel")[0]);
        }
        // Sorting makes the label independent of member order; in the example above it becomes
        // bike_car_count_3.
        String[] sortedTypes = types.toArray(new String[types.size()]);
        Arrays.sort(sortedTypes);

        StringBuilder builder = new StringBuilder();
        for (String b : sortedTypes) {
            builder.append(b).append("_");
        }
        builder.append("count_").append(this.markers.size());
        return builder.toString();
    }

    @Override
    public final boolean matches(MapMarker other) {
        // Always false, so a cluster never counts as matching another marker.
        return false;
    }

    @Override
    public final MarkerGraphicBuilder createGraphicBuilder() {
        // The background and icon come from the first member only; an empty list throws here.
        MapMarker baseMarker = this.markers.get(0);
        MarkerGraphicBuilder builder = new MarkerGraphicBuilder();
        builder.addAnchoredImage(baseMarker.getClusterBackgroundUrl());
        builder.addAnchoredImage(baseMarker.getIconUrl());

        // The member count is drawn as a badge only when the boolean resource enables it.
        if (context.getResources().getBoolean(R.bool.config_cluster_count_enabled)) {
            builder.addCounterBadge(markers.size());
        }
        return builder;
    }

    @Override
    public final LatLng getPosition() {
        // The position is the plain mean of the members' coordinates: members at (10, 20) and (12,
        // 24) give (11, 22).
        double lat = 0;
        double lng = 0;

        for (MapMarker marker : this.markers) {
            LatLng pos = marker.getPosition();
            lat += pos.latitude;
            lng += pos.longitude;
        }

        return new LatLng(lat / this.markers.size(), lng / this.markers.size());
    }

    @Override
    public final boolean onClick() {
        // move the camera so that all clustered markers are in view
        LatLngBounds.Builder cb = new LatLngBounds.Builder();
        for (MapMarker marker : markers) {
            cb.include(marker.getPosition());
        }

        LatLngBounds bounds;
        try {
            // build throws IllegalStateException when no point was included. The click is then
            // still reported as handled, but the camera does not move.
            bounds = cb.build();
        } catch (IllegalStateException e) {
            Timber.e(e);
            return true;
        }

        Activity activity = activityTracker.getActivity();
        // The margin is an eighth of the longer screen side, for example 240 px on a 1080 x 1920
        // display; it stays 0 when no activity is current.
        int margin = 0;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            margin = Math.max(dm.widthPixels, dm.heightPixels) / 8;
        }

        com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, margin);
        eventBus.post(new MapFieldInjector(update));

        // Returning true tells the click dispatcher that the click was consumed.
        return true;
    }
}

/*
 * Supplies the markers for the map's visible layers to a GridMarkerClusterer, which calls back
 * into addMarkers each time it rebuilds. Setting vehicles or points of interest replaces the
 * stored list and rebuilds only if that layer is shown. A changed layer mask rebuilds as well.
 * Every rebuild triggered by a setter is followed by pruning the graphic provider. Each setter
 * also refreshes the weak map reference, which a resources-loaded event later uses to rebuild. The
 * manager registers on the event bus when built and stays registered until destroy is called.
 */
package app.map;

import android.content.Context;

import app.data.models.Vehicle;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.model.Location;
import app.model.PointOfInterest;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MapMarkerManager implements MarkerListProvider {
    @Inject protected EventBus eventBus;
    @Inject protected Context context;
    @Inject protected LocationDataProvider locationProvider;
    @Inject protected MapMarkerGraphicProvider graphicProvider;
    private final MarkerClusterer clusterer;
    private Collection<VehicleMarker> vehicleMarkers;
    private Collection<PointOfInterestMarker> poiMarkers;
    // bit flags: 1 = vehicles, 2 = locations, 0x10 = points of interest
    private int layerMask;
    /**
     * Held weakly so the manager does not keep the map alive; the event handler skips rebuilding
     * once the map is gone.
     */
    private WeakReference<GoogleMap> mapRef;

    public MapMarkerManager(GoogleMap map) {
        clusterer = new GridMarkerClusterer();
        vehicleMarkers = new ArrayList<>();
        poiMarkers = new ArrayList<>();
        layerMask = 0;
        mapRef = new WeakReference<>(map);

        AppModule.getAppComponent().inject(this);

        // setup markers:
        map.setOnMarkerDragListener(null);
        // Marker clicks go to the clusterer, which looks up the matching marker and calls its
        // onClick.
        map.setOnMarkerClickListener(clusterer::onMarkerClick);
        // eventBus is only filled by the inject call above, so registration must come after it.
        eventBus.register(this);
        clusterer.setProvider(this);

    }

    public final void setLayers(GoogleMap map, int layerMask) {
        mapRef = new WeakReference<>(map);
        // update markers:
        if (this.layerMask == layerMask) {
            return;
        }
        this.layerMask = layerMask;
        this.clusterer.updateMarkers(map);
        graphicProvider.prune();
    }

    public final void setVehicles(GoogleMap map, Collection<Vehicle> vehicles) {
        mapRef = new WeakReference<>(map);
        vehicleMarkers = new ArrayList<>(vehicles.size());

        for (Vehicle vehicle : vehicles) {
            // Only available vehicles get a marker; the others never reach the map.
            if (vehicle.isAvailable()) {
                VehicleMarker marker = new VehicleMarker(vehicle);
                vehicleMarkers.add(marker);
            }
        }
        // only update when the vehicle layer is shown
        if ((this.layerMask & 1) == 0) {
            return;
        }
        this.clusterer.updateMarkers(map);
        graphicProvider.prune();
    }

    @Override
    public final void addMarkers(List<MapMarker> markers) {
        // Each bit adds one layer. A mask of 0x13 yields vehicles, locations and points of
        // interest; a mask of 2 yields locations only.
        if ((layerMask & 1) > 0) {
            markers.addAll(vehicleMarkers);
        }
        if ((layerMask & 2) > 0) {
            // Location markers are built fresh from the location provider on every call, unlike
            // the cached vehicle and point of interest lists.
            for (Location location : locationProvider.getLocations()) {
                MapMarker marker = new LocationMarker(location);
                markers.add(marker);
            }
        }
        if ((layerMask & 0x10) > 0) {
            markers.addAll(poiMarkers);
        }
    }

    public final void setPointsOfInterest(GoogleMap map, Collection<PointOfInterest> pointsOfInterest) {
        mapRef = new WeakReference<>(map);
        poiMarkers = new ArrayList<>(pointsOfInterest.size());

        for (PointOfInterest point : pointsOfInterest) {
            PointOfInterestMarker marker = new PointOfInterestMarker(point);
            poiMarkers.add(marker);
        }
        // only update when the point of interest layer is shown
        if ((layerMask & 0x10) == 0) {
            return;
        }
        this.clusterer.updateMarkers(map);
        graphicProvider.prune();
    }

    // Called by the map screen when it is destroyed: the bus would hold the manager and its map for good
    final void destroy() {
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventResourcesFinishedLoading(EventResourcesLoaded event) {
        // Rebuilds on the remembered map without pruning graphics, which is not done here.
        if (mapRef.get() != null) {
            clusterer.updateMarkers(mapRef.get());
        }
    }
}
